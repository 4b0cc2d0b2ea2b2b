/*
 * Does for raw ResponseBody calls what PlaylistCallback does for playlists: success forwards the
 * unparsed body, an error status goes through ApiClient.failure, and a thrown error is passed
 * straight on.
 */
package app.api;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Same adapter for raw bodies.
 */
public class ResponseCallback implements Callback<ResponseBody> {

    public final ApiCallback callback;

    public ResponseCallback(ApiCallback callback) {
        this.callback = callback;
    }


    @Override
    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
        if (response.isSuccessful()) {
            // The body is an open stream, which the receiver has to read and close.
            ResponseBody responseBody = response.body();
            callback.onSuccess(responseBody);
        } else {
            callback.onFailure(ApiClient.failure(response));
        }
    }

    @Override
    public void onFailure(Call<ResponseBody> call, Throwable t) {
        callback.onFailure(t);
    }
}
