/*
 * Handles the result of loading the user's playlists for a MeditationPlayerFragment. A failure
 * only dismisses the progress indicator. Null or empty data shows an info dialog. Otherwise every
 * playlist is passed to AddSoundInPlaylistDialog, with those already listed in owner.playlistIds
 * marked as checked. The dialog's choices go to a PlaylistSelectionHandler, which reads the owner,
 * token and soundId back from this callback.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.graphics.Color;

import com.cyvolia.infinityapp.responsesBody.GetAllPlaylistResponseNew;
import com.cyvolia.infinityapp.responsesBody.PlaylistData;
import com.cyvolia.infinityapp.util.AddSoundInPlaylistDialog;
import com.cyvolia.infinityapp.util.InfoDialog;

import app.api.ApiCallback;
import common.helpers.EditTextHelper;

import java.util.ArrayList;

public class PlayerPlaylistLoadCallback implements ApiCallback {
    public final MeditationPlayerFragment owner;
    public final String token;
    public final String soundId;

    public PlayerPlaylistLoadCallback(MeditationPlayerFragment owner,
                                 String token, String soundId) {
        this.owner = owner;
        this.token = token;
        this.soundId = soundId;
    }

    @Override
    public void onFailure(Throwable throwable) {
        owner.dismissProgress();
    }

    @Override
    public void onSuccess(Object responseObject) {
        GetAllPlaylistResponseNew playlistResponse = (GetAllPlaylistResponseNew) responseObject;
        // Null, missing or empty data shows an info dialog instead of the chooser.
        if (playlistResponse == null || playlistResponse.getPlaylistData() == null || playlistResponse.getPlaylistData().isEmpty()) {
            owner.dismissProgress();
            Dialog dialog = new InfoDialog(owner.activity,
                    "Currently don’t have any Playlist. Please create a Playlist and try again.");
            if (dialog.getWindow() != null) {
                EditTextHelper.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
            }
            dialog.show();
            return;
        }

        // The new response wraps the same PlaylistData objects, so the isChecked marks set below
        // are also set on the objects of the loaded response.
        GetAllPlaylistResponseNew copyPlaylistResponse = new GetAllPlaylistResponseNew();
        ArrayList<PlaylistData> filteredData = new ArrayList<>();
        for (PlaylistData data : playlistResponse.getPlaylistData()) {
            // Every playlist is kept; only the ones already holding this sound are pre-checked, so
            // the dialog opens with them selected.
            if (owner.playlistIds.contains(data.getId())) {
                data.isChecked = true;
            }
            filteredData.add(data);
        }
        copyPlaylistResponse.setPlaylistData(filteredData);

        owner.dismissProgress();
        AddSoundInPlaylistDialog dialog = new AddSoundInPlaylistDialog(owner.activity, copyPlaylistResponse);
        if (dialog.getWindow() != null) {
            EditTextHelper.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
        }
        // The handler gets this callback so it can reach the owner, token and soundId later.
        dialog.listener = new PlaylistSelectionHandler(this);
        // The dialog is shown only while the activity is not finishing, and exceptions from show
        // are swallowed, so it may not appear at all.
        if (!owner.activity.isFinishing()) {
            try {
                dialog.show();
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        }
    }

}
