/*
 * Shows a popup menu anchored to the tapped view and passes the vault id and row position on to
 * VaultMenuItemListener, which acts on the chosen item.
 */
package app.adapters;

import android.view.View;
import android.widget.PopupMenu;

import com.cyvolia.infinityapp.R;

public final class VaultMenuClickListener implements View.OnClickListener {
    public final VaultPlaylistAdapter owner;
    public final VaultPlaylistAdapter.VaultViewHolder holder;
    public final int id;
    public final int position;

    public VaultMenuClickListener(VaultPlaylistAdapter owner, VaultPlaylistAdapter.VaultViewHolder holder, int id, int position) {
        this.owner = owner;
        this.holder = holder;
        this.id = id;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The menu uses the title text's context, so it picks up that view's theme.
        PopupMenu popupMenu = new PopupMenu(holder.titleText.getContext(), view);
        popupMenu.setOnMenuItemClickListener(new VaultMenuItemListener(owner, id, position));
        popupMenu.inflate(R.menu.popupmenu);
        popupMenu.show();
    }
}
