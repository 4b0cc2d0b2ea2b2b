/*
 * Removes the playlist at the stored position from the fragment's adapter once the request
 * succeeds. Success and failure both close the progress indicator.
 */
package app.ui.fragments;

import app.api.ApiCallback;
import app.adapters.PlaylistsAdapter;

public class RemoveItemCallback implements ApiCallback {
    public final PlaylistFragment owner;
    public final int position;

    public RemoveItemCallback(PlaylistFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onSuccess(Object response) {
        PlaylistsAdapter adapter = owner.playlistAdapter;
        adapter.playlists.remove(position);
        adapter.notifyItemRemoved(position);
        // Later rows shift up by one, so they are rebound to match their new positions.
        adapter.notifyItemRangeChanged(position, adapter.playlists.size());

        owner.dismissProgress();
    }

    @Override
    public void onFailure(Throwable t) {
        owner.dismissProgress();
    }
}
