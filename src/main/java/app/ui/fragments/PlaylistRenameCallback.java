package app.ui.fragments;

import android.widget.Toast;

import app.api.ApiCallback;
import app.adapters.PlaylistsAdapter;

/**
 * Shows the new name on the playlist row once the server confirms the rename.
 */
public class PlaylistRenameCallback implements ApiCallback {
    public final PlaylistFragment owner;
    /** The adapter index of the renamed row, as captured when the popup was opened. */
    public final long position;
    public final String name;

    public PlaylistRenameCallback(PlaylistFragment owner, long position, String name) {
        this.owner = owner;
        this.position = position;
        this.name = name;
    }

    @Override
    public void onSuccess(Object response) {
        PlaylistsAdapter adapter = owner.playlistAdapter;
        // The index is not checked again. The adapter list must still hold this row at the same
        // place, or get throws IndexOutOfBoundsException.
        adapter.playlists.get((int) position).setName(name);
        adapter.notifyItemChanged((int) position);

        owner.dismissProgress();
    }

    @Override
    public void onFailure(Throwable t) {
        // On failure the row keeps its old name.
        owner.dismissProgress();
        Toast.makeText(owner.activity, t.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
