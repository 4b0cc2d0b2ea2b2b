/*
 * Opens a saved vault meditation in MeditationPlayerFragment when its row is tapped. It reads the
 * item at the bound position from the adapter and resolves its audio and image to absolute paths
 * in the app's storage folders. Everything is passed to the player as string arguments, and the
 * transaction replaces the main container and adds to the back stack.
 */
package app.adapters;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvolia.infinityapp.R;

import app.session.AppUtils;
import app.ui.fragments.MeditationPlayerFragment;

import java.io.File;
import java.util.ArrayList;

import common.helpers.EditTextHelper;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class VaultOpenListener implements View.OnClickListener {
    public final VaultAdapter adapter;
    public final int position;

    public VaultOpenListener(VaultAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Shared playlist state in AppUtils is reset first, leaving no queued playlist or index
        // for the player.
        AppUtils.playlistItems = new ArrayList<>();
        AppUtils.currentPlaylistIndex = "";
        String screen = this.adapter.items.get(position).audioType;
        String id = this.adapter.items.get(position).meditationId;
        String title = this.adapter.items.get(position).meditationName;
        String fileName = this.adapter.items.get(position).fileName;
        String description = this.adapter.items.get(position).description;
        String next = this.adapter.items.get(position).nextId;
        String previous = this.adapter.items.get(position).previousId;
        String imageName = this.adapter.items.get(position).imagePath;
        String text = this.adapter.items.get(position).description;
        // The audio and image live under the ApplicationData and Images storage folders, keyed by
        // the file names stored on the item.
        File fileFolder = AppUtils.getStorageDir("/ApplicationData", this.adapter.activity);
        File audio = new File(fileFolder, fileName);
        File imageFolder = AppUtils.getStorageDir("/Images", this.adapter.activity);
        File image = new File(imageFolder, imageName);
        // The player is given the My Vault menu title string.
        Fragment fragment = new MeditationPlayerFragment(this.adapter.activity.getResources().getString(R.string.menu_MyVault));
        Bundle bundle = new Bundle();
        // Every argument is a string, including the "1" vault flag and the position, which is
        // formatted as text, e.g. position 3 becomes "3".
        bundle.putString("isVault", "1");
        bundle.putString("VaultPosition", EditTextHelper.newStringBuilder("").append(position).toString());
        // vault_id is taken from the adapter's layoutMode field, concatenated to a string.
        bundle.putString("vault_id", "" + this.adapter.layoutMode);
        bundle.putString("screen", screen);
        bundle.putString("strAudioId", id);
        bundle.putString("strTitle", title);
        bundle.putString("strOfflineAudioName", audio.getAbsolutePath());
        bundle.putString("strAudioNextId", next);
        bundle.putString("strAudioPreviousId", previous);
        bundle.putString("strAudioImagePath", image.getAbsolutePath());
        bundle.putString("strDescription", text);
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = this.adapter.activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
