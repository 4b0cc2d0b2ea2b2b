/*
 * Acts on the choices made in the add-to-playlist dialog for one sound. A bulk choice, or checking
 * one playlist, goes through MeditationPlayerFragment.addToPlaylist. Unchecking one sends a
 * "RemoveFromPlayList" request, with the owner fragment as the listener. Each path updates
 * owner.playlistIds right away, without waiting for the server's reply, so reopening the dialog
 * reflects the change.
 */
package app.ui.fragments;

import com.cyvolia.infinityapp.responsesBody.AddMeditationIntoPlaylistBody;
import com.cyvolia.infinityapp.util.AddSoundInPlaylistDialog;

import app.api.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class PlaylistSelectionHandler implements AddSoundInPlaylistDialog.PlaylistSelectListener {
    public final PlayerPlaylistLoadCallback callback;

    public PlaylistSelectionHandler(PlayerPlaylistLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPlaylistsChosen(List<Long> list) {
        MeditationPlayerFragment.addToPlaylist(this.callback.owner, this.callback.token, list,
                this.callback.soundId);
        callback.owner.playlistIds.addAll(list);
    }

    @Override
    public void onItemToggled(boolean isChecked, long id) {
        ArrayList<Long> list = new ArrayList<>();
        list.add(id);
        // Checking reuses the bulk add path with a one-item list.
        if (isChecked) {
            MeditationPlayerFragment.addToPlaylist(this.callback.owner,
                    this.callback.token, list,
                    this.callback.soundId);
            this.callback.owner.playlistIds.add(id);
        } else {
            this.callback.owner.showProgress();
            AddMeditationIntoPlaylistBody body = new AddMeditationIntoPlaylistBody();
            // Builds bracketed, comma-separated text: one id 42 gives "[42]", and ids 1, 2, 3
            // would give "[1,2,3]". Here the list always holds one id, so only the first branch
            // runs.
            StringBuilder selectionString = new StringBuilder();
            for (int i = 0; i < list.size(); i++) {
                if (list.size() == 1) {
                    selectionString.append("[").append(list.get(i)).append("]");
                } else if (i == 0) {
                    selectionString.append("[").append(list.get(i)).append(",");
                } else if (i == list.size() - 1) {
                    selectionString.append(list.get(i)).append("]");
                } else {
                    selectionString.append(list.get(i)).append(",");
                }
            }

            body.setSelectedIds(selectionString.toString());
            // Removal uses owner.meditationId and owner.token, not the callback's soundId and
            // token. Long.parseLong throws NumberFormatException if meditationId is not numeric.
            body.setSoundId(Long.parseLong(callback.owner.meditationId));
            ApiClient.enqueue(ApiClient.getService().removeAudioFromPlaylists(callback.owner.token, body),
                    "RemoveFromPlayList", callback.owner);
            // The id is dropped from the set of known playlists as soon as the request is
            // enqueued.
            callback.owner.playlistIds.remove(id);
        }
    }
}
