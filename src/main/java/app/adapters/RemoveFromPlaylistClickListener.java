package app.adapters;

import android.view.View;

import app.ui.fragments.PlaylistContentFragment;

/**
 * Removes one entry from the open playlist. The playlist screen sends the request and drops the
 * row once the server confirms.
 */
public class RemoveFromPlaylistClickListener implements View.OnClickListener {
    public final PlaylistItemsAdapter adapter;
    public final int position;

    public RemoveFromPlaylistClickListener(PlaylistItemsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * The adapter's listener must be a PlaylistContentFragment. It receives the item id and the
     * bind-time position of the row.
     */
    @Override
    public void onClick(View view) {
        ((PlaylistContentFragment) adapter.listener).removeItem(adapter.items.get(position).id, position);
    }
}
