/*
 * Opens the contents screen of one playlist from a PlaylistsAdapter row, titled with the
 * playlist's name and given its id as an argument.
 */
package app.adapters;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvolia.infinityapp.R;

import app.ui.fragments.ControllerWrapper;
import app.ui.fragments.PlaylistContentFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

// Playlist item click (uses the PlaylistItemListener interface)
public final class PlaylistSeeAllClickListener implements View.OnClickListener {
    public final PlaylistsAdapter owner;
    /**
     * Captured when the listener is built and passed on under the "playlist_id" argument key.
     */
    public final long playlistId;
    public final int position;

    public PlaylistSeeAllClickListener(final PlaylistsAdapter adapter, final long playlistId, final int position) {
        this.owner = adapter;
        this.playlistId = playlistId;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        PlaylistsAdapter.PlaylistItemListener listener = owner.listener;
        // With no listener set the tap is ignored; otherwise the listener must be a
        // ControllerWrapper, whose controller's activity provides the fragment manager.
        if(listener != null) {
            // The name is read at click time from whatever playlist is then at this position.
            String playlistName = owner.playlists.get(position).getName();
            ControllerWrapper wrapper = (ControllerWrapper) listener;

            Fragment fragment = new PlaylistContentFragment(playlistName);
            Bundle args = new Bundle();
            args.putLong("playlist_id", playlistId);
            fragment.setArguments(args);

            FragmentManager fragmentManager = wrapper.controller.activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace takes the playlist list out of the container; the back stack entry lets back
            // restore it.
            transaction.replace(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
