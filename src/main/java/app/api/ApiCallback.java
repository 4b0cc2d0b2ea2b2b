package app.api;

/**
 * Receives the typed result of a Retrofit call, or why it failed.
 */
public interface ApiCallback<T> {

    /**
     * result is the body of a successful HTTP response.
     */
    void onSuccess(T result);

    /**
     * t is the network error, or an IOException with the server's message.
     */
    void onFailure(Throwable t);
}
