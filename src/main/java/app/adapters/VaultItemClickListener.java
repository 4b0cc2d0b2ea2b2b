/*
 * Starts offline playback of a vault entry from a CategoryAdapter row. It resolves the entry's
 * audio and image file names against the app's storage folders and hands the absolute paths, the
 * entry's id and its neighbours' ids to the player through string arguments. The adapter's
 * listener must be an ItemRefListener whose VaultFragment supplies the activity; with no listener
 * the tap is ignored.
 */
package app.adapters;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvolia.infinityapp.R;

import app.models.VaultItem;
import app.session.AppUtils;
import app.ui.fragments.ItemRefListener;
import app.ui.fragments.MeditationPlayerFragment;
import app.ui.fragments.VaultFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

// Opens a downloaded vault item in the player using its offline files
public final class VaultItemClickListener implements View.OnClickListener {
    public final CategoryAdapter owner;
    public final int position;

    public VaultItemClickListener(final CategoryAdapter adapter, final int position) {
        this.owner = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        CategoryAdapter.CategoryClickListener listener = owner.listener;
        if(listener != null) {
            VaultItem item = owner.categories.get(position);
            // The adapter's playlistId reaches the player under "vault_id", not the "playlist_id"
            // key used by the playlist screens.
            long playlistId = owner.playlistId;

            VaultFragment fragment = ((ItemRefListener)listener).vaultFragment;
            Objects.requireNonNull(fragment);

            // Clears the queue and index that PlaylistOpenListener fills, so none left by an
            // earlier playlist screen remain while this entry plays.
            AppUtils.playlistItems = new ArrayList<>();
            AppUtils.currentPlaylistIndex = "";

            String screen = item.audioType;
            String strAudioId = item.meditationId;
            String strTitle = item.meditationName;
            String strAudioName = item.fileName;
            String strDescription = item.description;
            String strAudioNextId = item.nextId;
            String strAudioPreviousId = item.previousId;
            String strAudioImagePath = item.imagePath;

            // Audio is looked up under "/ApplicationData" and images under "/Images"; each path is
            // the folder AppUtils returns joined with the stored name, so fileName "a.mp3" ends in
            // "/ApplicationData/a.mp3".
            File appDataPath = AppUtils.getStorageDir("/ApplicationData", fragment.activity);
            File sampleAudioFile = new File(appDataPath, strAudioName);
            File strImageFile = AppUtils.getStorageDir("/Images", fragment.activity);
            File sampleImageFile = new File(strImageFile, strAudioImagePath);

            Fragment fragment1 = new MeditationPlayerFragment(fragment.activity.getResources().getString(R.string.menu_MyVault));
            Bundle args = new Bundle();
            args.putString("isVault","1");
            // Numbers are passed as strings, so position 3 becomes "3"; the entry's audioType is
            // what the player receives as "screen".
            args.putString("VaultPosition",position+"");
            args.putString("vault_id", playlistId + "");
            args.putString("screen", screen);
            args.putString("strAudioId", strAudioId);
            args.putString("strTitle", strTitle);
            args.putString("strOfflineAudioName", sampleAudioFile.getAbsolutePath());
            args.putString("strAudioNextId", strAudioNextId);
            args.putString("strAudioPreviousId", strAudioPreviousId);
            args.putString("strAudioImagePath", sampleImageFile.getAbsolutePath());
            args.putString("strDescription", strDescription);
            fragment1.setArguments(args);

            FragmentManager manager = fragment.activity.getSupportFragmentManager();
            FragmentTransaction beginTransaction = manager.beginTransaction();
            // Here the player replaces the vault list instead of being added over it; the back
            // stack entry still lets back return to the list.
            beginTransaction.replace(R.id.fragment_container, fragment1);
            beginTransaction.addToBackStack(null);
            beginTransaction.commit();
        }
    }
}
