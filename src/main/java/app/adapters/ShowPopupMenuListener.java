/*
 * Opens a fresh popup menu, anchored at the tapped view, each time a playlist row's menu control
 * is clicked. Its choices go to a PopupMenuItemListener that carries the same adapter, item id and
 * position.
 */
package app.adapters;

import android.view.View;
import android.widget.PopupMenu;

import com.cyvolia.infinityapp.R;

public final class ShowPopupMenuListener implements View.OnClickListener {
    public final PlaylistsAdapter owner;
    public final PlaylistsAdapter.PlaylistViewHolder holder;
    public final long itemId;
    public final int position;

    public ShowPopupMenuListener(PlaylistsAdapter playlistAdapter3, PlaylistsAdapter.PlaylistViewHolder playlistViewHolder, long itemId, int position) {
        this.owner = playlistAdapter3;
        this.holder = playlistViewHolder;
        this.itemId = itemId;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The menu takes its context from the row's title view.
        PopupMenu menu = new PopupMenu(this.holder.titleView.getContext(), view);
        menu.setOnMenuItemClickListener(new PopupMenuItemListener(this.owner, this.itemId, this.position));
        menu.inflate(R.menu.popupmenu);
        menu.show();
    }
}
