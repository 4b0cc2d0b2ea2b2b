/*
 * Bridges a Retrofit Call<PlaylistData> to ApiCallback: a 2xx reply passes the parsed body to
 * onSuccess, an error status is converted by ApiClient.failure, and a network or conversion error
 * reaches onFailure unchanged.
 */
package app.api;

import com.cyvolia.infinityapp.responsesBody.PlaylistData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Adapts a Retrofit playlist callback to ApiCallback.
 */
public class PlaylistCallback implements Callback<PlaylistData> {

    public final ApiCallback callback;

    public PlaylistCallback(ApiCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onResponse(Call<PlaylistData> call, Response<PlaylistData> response) {
        if (response.isSuccessful()) {
            // body() can be null even on a 2xx, for example a 204 reply, so onSuccess may receive
            // null.
            PlaylistData responseBody = response.body();
            callback.onSuccess(responseBody);
        } else {
            callback.onFailure(ApiClient.failure(response));
        }
    }

    @Override
    public void onFailure(Call<PlaylistData> call, Throwable t) {
        callback.onFailure(t);
    }
}
