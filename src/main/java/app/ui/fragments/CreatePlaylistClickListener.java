/*
 * Handles taps on the create-playlist control of a PlaylistFragment by reading the owner's
 * playlistResponse. Nothing happens while that response is null; fewer than 13 playlists opens the
 * owner's name dialog, and 13 or more shows an InfoDialog asking the user to delete one.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.graphics.Color;
import android.view.View;

import com.cyvolia.infinityapp.responsesBody.GetAllPlaylistResponseNew;
import com.cyvolia.infinityapp.util.InfoDialog;

import common.helpers.EditTextHelper;

public final class CreatePlaylistClickListener implements View.OnClickListener {
    public final PlaylistFragment owner;

    public CreatePlaylistClickListener(PlaylistFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        GetAllPlaylistResponseNew playlistResponse = this.owner.playlistResponse;
        if (playlistResponse != null) {
            if (playlistResponse.getPlaylistData().size() < 13) {
                this.owner.showPlaylistNameDialog(true, 0L, 0L);
                return;
            }
            Dialog dialog = new InfoDialog(owner.activity, "You already have 13 playlists. Please delete an existing playlist.");
            // The transparent background is only set when the dialog has a window to apply it to.
            if (dialog.getWindow() != null) {
                EditTextHelper.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
            }
            dialog.show();
        }
    }
}
