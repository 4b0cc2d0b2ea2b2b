/*
 * Handles choices made in the add-to-playlist dialog for the sound held by a PlaylistLoadCallback.
 * It sends add requests through MeditationDetailFragment.addToPlaylist and remove requests through
 * ApiClient. Right after each request is issued, it updates the owner fragment's playlistIds, so a
 * later PlaylistLoadCallback pre-checks the same playlists.
 */
package app.ui.fragments;

import com.cyvolia.infinityapp.responsesBody.AddMeditationIntoPlaylistBody;
import com.cyvolia.infinityapp.util.AddSoundInPlaylistDialog;

import java.util.ArrayList;
import java.util.List;

import app.api.ApiClient;

public class AddToPlaylistListener implements AddSoundInPlaylistDialog.PlaylistSelectListener {
    /**
     * Supplies the owner fragment, the token and the sound id for every request; it is the same
     * callback object that built the dialog.
     */
    public final PlaylistLoadCallback callback;

    public AddToPlaylistListener(PlaylistLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPlaylistsChosen(List<Long> selectedIds) {
        // Adds the sound to every chosen playlist in one call, then records all those ids on the
        // owner.
        MeditationDetailFragment.addToPlaylist(
                this.callback.owner,
                this.callback.token,
                selectedIds,
                this.callback.soundId
        );
        this.callback.owner.playlistIds.addAll(selectedIds);
    }

    @Override
    public void onItemToggled(boolean isChecked, long playlistId) {
        // Wraps the single toggled id in a list so both branches can reuse the list-based add call
        // and the body builder.
        List<Long> ids = new ArrayList<>();
        ids.add(playlistId);

        if (isChecked) {
            MeditationDetailFragment.addToPlaylist(
                    this.callback.owner,
                    this.callback.token,
                    ids,
                    this.callback.soundId
            );
            this.callback.owner.playlistIds.add(playlistId);
        } else {
            MeditationDetailFragment owner = this.callback.owner;
            // Progress is shown before the remove request, whose answer reaches the fragment under
            // the name "RemoveFromPlayList".
            owner.showProgress();
            AddMeditationIntoPlaylistBody body = new AddMeditationIntoPlaylistBody();
            // Builds the ids as a bracketed, comma separated list, e.g. [1,2,3]
            StringBuilder builder = new StringBuilder();
            // ids holds one element here, so only the first branch runs: id 42 gives "[42]".
            for (int i = 0; i < ids.size(); i++) {
                if (ids.size() == 1) {
                    builder.append("[");
                    builder.append(ids.get(i));
                    builder.append("]");
                } else if (i == 0) {
                    builder.append("[");
                    builder.append(ids.get(i));
                    builder.append(",");
                } else if (i == ids.size() - 1) {
                    builder.append(ids.get(i));
                    builder.append("]");
                } else {
                    builder.append(ids.get(i));
                    builder.append(",");
                }
            }
            body.setSelectedIds(builder.toString());
            // soundId is kept as a string; Long.parseLong throws NumberFormatException if it is
            // not a plain decimal number.
            body.setSoundId(Long.parseLong(this.callback.soundId));
            MeditationDetailFragment fragment = this.callback.owner;
            // The remove path uses the fragment's own authToken, while the add path passes
            // callback.token.
            String token = fragment.authToken;
            ApiClient.enqueue(ApiClient.getService().removeAudioFromPlaylists(token, body), "RemoveFromPlayList", fragment);
            // Boxing to Long makes remove match the element by value rather than pick an
            // index-taking overload.
            this.callback.owner.playlistIds.remove(Long.valueOf(playlistId));
        }
    }
}
