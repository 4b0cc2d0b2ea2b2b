/*
 * Handles the vault row popup menu: delete removes the vault, its meditations and their files,
 * while edit opens the vault dialog. Both act only when the adapter has a listener. That listener
 * must be a PlaybackCallbackOwner whose owner holds the vault store, the activity and the adapter
 * list to update.
 */
package app.adapters;

import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;
import android.widget.PopupMenu;

import com.cyvolia.infinityapp.R;

import java.io.File;

import app.models.VaultItem;
import app.session.AppUtils;
import app.ui.fragments.PlaybackCallbackOwner;
import app.ui.fragments.VaultFragment;

public final class VaultMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final VaultPlaylistAdapter owner;
    public final int id;
    public final int position;

    public VaultMenuItemListener(VaultPlaylistAdapter owner, int id, int position) {
        this.owner = owner;
        this.id = id;
        this.position = position;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int menuId = menuItem.getItemId();
        boolean handled = true;
        if (menuId == R.id.delete) {
            VaultPlaylistAdapter.VaultPlaylistListener vaultPlaylistListener = owner.listener;
            if (vaultPlaylistListener != null) {
                PlaybackCallbackOwner playbackCallbackOwner = (PlaybackCallbackOwner) vaultPlaylistListener;

                // Remove the vault's meditations and their files first, then the vault row itself
                for (VaultItem vaultItem : playbackCallbackOwner.owner.vaultStore.getMeditationsByVault(id)) {
                    playbackCallbackOwner.owner.vaultStore.deleteMeditationById(vaultItem.id);
                    // Each meditation's audio file and image are removed from their storage
                    // folders by the names stored in its row.
                    new File(AppUtils.getStorageDir("/ApplicationData", playbackCallbackOwner.owner.activity), vaultItem.fileName).delete();
                    new File(AppUtils.getStorageDir("/Images", playbackCallbackOwner.owner.activity), vaultItem.imagePath).delete();
                }
                SQLiteDatabase database = playbackCallbackOwner.owner.vaultStore.getWritableDatabase();
                // The vault row is deleted by id directly on a writable database, which is closed
                // right after.
                database.delete("MeditationVaultLibrary", "id=?", new String[]{Integer.toString(id)});
                database.close();
                VaultPlaylistAdapter vaultPlaylistAdapter = playbackCallbackOwner.owner.vaultAdapter;
                // The row is removed from the owner fragment's adapter, and the range after it is
                // rebound so listeners built at bind time pick up shifted positions; e.g. deleting
                // row 1 of 4 leaves 3 and rebinds from row 1 on.
                vaultPlaylistAdapter.playlists.remove(position);
                vaultPlaylistAdapter.notifyItemRemoved(position);
                vaultPlaylistAdapter.notifyItemRangeChanged(position, vaultPlaylistAdapter.playlists.size());
            }
        } else if (menuId != R.id.edit) {
            // Returning false for any other item lets the menu fall back to default handling.
            handled = false;
        } else {
            VaultPlaylistAdapter.VaultPlaylistListener vaultPlaylistListener = owner.listener;
            if (vaultPlaylistListener != null) {
                VaultFragment.showVaultDialog(((PlaybackCallbackOwner) vaultPlaylistListener).owner, false, id, position);
            }
        }
        return handled;
    }
}
