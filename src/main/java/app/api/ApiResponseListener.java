package app.api;

import org.json.JSONObject;

/**
 * Receives the reply of a request sent through ApiClient, with the tag the request was sent under.
 */
public interface ApiResponseListener {

    /** The reply body parsed as a JSON object. */
    void onApiSuccess(String tag, JSONObject response);

    /**
     * An HTTP error (the server's message and its "data.status", else the HTTP code), a body that is
     * not a JSON object (the raw text and ""), or a network failure (its message and "").
     */
    void onApiFailure(String tag, String message, String status);
}
