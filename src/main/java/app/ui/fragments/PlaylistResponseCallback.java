/*
 * Closes PlaylistContentFragment's shared progress dialog when the reorder request started in
 * onItemDropped finishes, whether it succeeded or failed. The response body is not read, and an
 * exception from dismissing the dialog is caught and dropped.
 */
package app.ui.fragments;

import app.api.ApiCallback;

import okhttp3.ResponseBody;

public class PlaylistResponseCallback implements ApiCallback<ResponseBody> {
    public final PlaylistContentFragment playlistFragment2;

    public PlaylistResponseCallback(PlaylistContentFragment playlistFragment2) {
        this.playlistFragment2 = playlistFragment2;
    }


    @Override
    public void onSuccess(ResponseBody response) {
        try {
            // The isShowing check leaves the dialog alone when another callback has already closed
            // it.
            if (playlistFragment2.progressDialog != null && playlistFragment2.progressDialog.isShowing()) {
                playlistFragment2.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    @Override
    public void onFailure(Throwable throwable) {
        try {
            if ((playlistFragment2.progressDialog != null) && playlistFragment2.progressDialog.isShowing()){
                playlistFragment2.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }
}
