/*
 * Receives the name entered in an AddPlaylistDialog. It either creates a vault row or renames an
 * existing one, then mirrors the change in the owner fragment's adapter. In create mode it inserts
 * through the owner's store and reads back the highest-ID row to append. In rename mode it updates
 * vault_package_name for vaultId and replaces the adapter item at position. In both modes a
 * SQLiteException shows an info dialog instead of touching the adapter.
 */
package app.ui.fragments;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.cyvolia.infinityapp.util.AddPlaylistDialog;
import com.cyvolia.infinityapp.util.InfoDialog;

import app.adapters.VaultPlaylistAdapter;
import app.models.Counter;
import common.helpers.EditTextHelper;

final public class VaultNameCallback implements AddPlaylistDialog.PlaylistNameListener {
        public final VaultFragment owner;
        /**
         * When false, the name renames an existing row; vaultId and position are read only in that
         * mode.
         */
        public final boolean isCreate;
        public final int vaultId;
        public final int position;

        @Override
        public final void onNameSaved(String name) {
            if (isCreate) {
                try {
                    // A SQLiteException from insertVault, taken here to mean a duplicate name,
                    // skips all adapter updates and shows the message instead.
                    owner.vaultStore.insertVault(name);
                    VaultPlaylistAdapter adapter = owner.vaultAdapter;
                    SQLiteOpenHelper store = owner.vaultStore;
                    Counter counter = new Counter();
                    SQLiteDatabase db = store.getWritableDatabase();
                    // Reads back the row with the highest ID, taken as the one just inserted;
                    // column 0 becomes the counter's count and column 1 its caption. With LIMIT 1
                    // the loop runs at most once.
                    Cursor cursor = db.rawQuery("SELECT  * FROM MeditationVaultLibrary ORDER BY ID DESC LIMIT 1", null);
                    if (cursor.moveToFirst()) {
                        do {
                            counter.count = cursor.getInt(0);
                            counter.caption = cursor.getString(1);
                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                    db.close();
                    adapter.playlists.add(counter);
                    // The new item's index is the last one, for example 4 after the list grows
                    // from 4 to 5 items.
                    adapter.notifyItemInserted(adapter.playlists.size() - 1);
                } catch (SQLiteException e) {
                    Dialog dialog = new InfoDialog(owner.activity, "This vault already exists");
                    if (dialog.getWindow() != null) {
                        EditTextHelper.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
                    }
                    dialog.show();
                }
            } else {
                try {
                    SQLiteDatabase db = owner.vaultStore.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put("vault_package_name", name);
                    // The row is updated and the database closed before getVaultById reads it
                    // again, so the adapter item shows the stored value.
                    db.update("MeditationVaultLibrary", values, "id=?", new String[]{Integer.toString(vaultId)});
                    db.close();
                    VaultPlaylistAdapter adapter = owner.vaultAdapter;
                    Counter counter = owner.vaultStore.getVaultById(vaultId);
                    adapter.playlists.set(position, counter);
                    adapter.notifyItemChanged(position);
                } catch (SQLiteException e) {
                    Dialog dialog = new InfoDialog(owner.activity, "This vault already exists");
                    if (dialog.getWindow() != null) {
                        EditTextHelper.setWindowBackground(Color.TRANSPARENT, dialog.getWindow());
                    }
                    dialog.show();
                }
            }
        }

    public VaultNameCallback(VaultFragment owner, boolean isCreate, int vaultId, int position) {
            this.owner = owner;
            this.isCreate = isCreate;
            this.vaultId = vaultId;
            this.position = position;
        }
    }
