/*
 * Acts on a choice from a playlist row's popup menu through the owning adapter's listener, which
 * is cast to ControllerWrapper to reach the PlaylistFragment. Edit opens the fragment's name
 * dialog for this row. Delete shows the fragment's progress dialog and sends a delete request
 * whose reply goes to a RemoveItemCallback for this position. Nothing happens when the adapter has
 * no listener.
 */
package app.adapters;

import android.app.ProgressDialog;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.cyvolia.infinityapp.R;

import app.api.ApiClient;
import app.api.ResponseCallback;
import app.ui.fragments.ControllerWrapper;
import app.ui.fragments.PlaylistFragment;
import app.ui.fragments.RemoveItemCallback;

public final class PopupMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final PlaylistsAdapter owner;
    public final long itemId;
    public final int position;

    public PopupMenuItemListener(PlaylistsAdapter playlistAdapter3, long itemId, int position) {
        this.owner = playlistAdapter3;
        this.itemId = itemId;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int menuId = menuItem.getItemId();
        boolean handled = true;
        // Returns false for any item other than delete or edit, so the click is left unconsumed.
        if (menuId != R.id.delete) {
            if (menuId != R.id.edit) {
                handled = false;
            } else {
                PlaylistsAdapter.PlaylistItemListener listener = this.owner.listener;
                if (listener != null) {
                    PlaylistFragment fragment = ((ControllerWrapper) listener).controller;
                    fragment.showPlaylistNameDialog(false, this.position, this.itemId);
                }
            }
        } else {
            PlaylistsAdapter.PlaylistItemListener listener = this.owner.listener;
            if (listener != null) {
                PlaylistFragment fragment = ((ControllerWrapper) listener).controller;
                ProgressDialog progressDialog = fragment.progressDialog;
                if (progressDialog != null) {
                    progressDialog.show();
                }
                String token = fragment.token;
                // The playlist id is sent as its decimal string, e.g. 42 becomes "42".
                String id = String.valueOf(this.itemId);
                RemoveItemCallback callback = new RemoveItemCallback(fragment, this.position);
                ApiClient.getService().deletePlaylist(token, id).enqueue(new ResponseCallback(callback));
            }
        }
        return handled;
    }
}
