/*
 * Handles the list of the user's playlists fetched for one sound on the detail screen. When there
 * is at least one playlist, it flags those whose ids are in the owner's playlistIds as checked. It
 * then opens AddSoundInPlaylistDialog with an AddToPlaylistListener that reuses this object's
 * owner, token and soundId. A null response, a null list or an empty list shows an InfoDialog
 * instead, and a failure only dismisses the progress.
 */
package app.ui.fragments;

import android.graphics.Color;

import com.cyvolia.infinityapp.responsesBody.GetAllPlaylistResponseNew;
import com.cyvolia.infinityapp.responsesBody.PlaylistData;
import com.cyvolia.infinityapp.util.AddSoundInPlaylistDialog;
import com.cyvolia.infinityapp.util.InfoDialog;

import app.api.ApiCallback;
import common.helpers.EditTextHelper;

import java.util.ArrayList;

public class PlaylistLoadCallback implements ApiCallback {

    public final MeditationDetailFragment owner;
    public final String token;
    public final String soundId;

    public PlaylistLoadCallback(MeditationDetailFragment owner,
                                String token,
                                String soundId) {
        this.owner = owner;
        this.token = token;
        this.soundId = soundId;
    }

    @Override
    public void onFailure(Throwable t) {
        MeditationDetailFragment.dismissProgress(this.owner);
    }

    @Override
    public void onSuccess(Object response) {
        GetAllPlaylistResponseNew playlistResponse = (GetAllPlaylistResponseNew) response;
        if (playlistResponse != null
                && playlistResponse.getPlaylistData() != null
                && !playlistResponse.getPlaylistData().isEmpty()) {
            // A new response object wraps the same playlist objects, now flagged.
            GetAllPlaylistResponseNew filteredResponse = new GetAllPlaylistResponseNew();
            ArrayList<PlaylistData> playlists = new ArrayList<>();
            for (PlaylistData playlist : playlistResponse.getPlaylistData()) {
                // Flags are only set to true here, never cleared, and they are set on the
                // response's own objects.
                if (this.owner.playlistIds.contains(playlist.getId())) {
                    playlist.isChecked = true;
                }
                playlists.add(playlist);
            }
            filteredResponse.setPlaylistData(playlists);
            // Progress is dismissed before either dialog shows (here and in the else below).
            MeditationDetailFragment.dismissProgress(this.owner);
            AddSoundInPlaylistDialog dialog = new AddSoundInPlaylistDialog(
                    this.owner.hostActivity,
                    filteredResponse);
            if (dialog.getWindow() != null) {
                // The background is only changed when the dialog already has a window.
                EditTextHelper.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
            }
            // The listener is attached before show, so the dialog's selections reach
            // AddToPlaylistListener.
            dialog.listener = new AddToPlaylistListener(this);
            dialog.show();
        } else {
            MeditationDetailFragment.dismissProgress(this.owner);
            InfoDialog dialog = new InfoDialog(
                    this.owner.hostActivity,
                    "Currently don’t have any Playlist. Please create a Playlist and try again."
            );
            if (dialog.getWindow() != null) {
                EditTextHelper.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
            }
            dialog.show();
        }
    }
}
