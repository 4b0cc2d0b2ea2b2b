/*
 * Handles the reply to a request for all playlists on behalf of a PlaylistFragment. On success it
 * stores the response in the fragment and builds a PlaylistsAdapter from it. It attaches that
 * adapter to the fragment's list with a vertical layout and sets the adapter's listener and
 * childListener. Success and failure both close the fragment's progress indicator.
 */
package app.ui.fragments;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cyvolia.infinityapp.responsesBody.GetAllPlaylistResponseNew;

import app.api.ApiCallback;
import app.adapters.PlaylistsAdapter;

public class PlaylistsLoadCallback implements ApiCallback {
    public final PlaylistFragment owner;

    public PlaylistsLoadCallback(PlaylistFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(Object response) {
        // The cast throws if the response is of any other type.
        GetAllPlaylistResponseNew playlistResponse = (GetAllPlaylistResponseNew) response;
        owner.playlistResponse = playlistResponse;

        owner.playlistAdapter = new PlaylistsAdapter(owner.activity, playlistResponse);
        owner.playlistView.setLayoutManager(new LinearLayoutManager(
                owner.activity, LinearLayoutManager.VERTICAL, false));
        owner.playlistView.setAdapter(owner.playlistAdapter);
        owner.playlistAdapter.listener = new ControllerWrapper(owner);
        owner.playlistAdapter.childListener = new OwnerBoundListener(owner);

        owner.dismissProgress();
    }

    @Override
    public void onFailure(Throwable t) {
        owner.dismissProgress();
    }
}
