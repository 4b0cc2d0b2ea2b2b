/*
 * Opens a vault's detail screen when its row is tapped, replacing the main fragment container with
 * MyVaultFragment and recording the change on the back stack so Back returns to the list.
 */
package app.adapters;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.MyVaultFragment;
import app.ui.fragments.PlaybackCallbackOwner;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public final class VaultDetailClickListener implements View.OnClickListener {
    public final VaultPlaylistAdapter owner;
    public final int vaultId;

    public VaultDetailClickListener(VaultPlaylistAdapter owner, int vaultId) {
        this.owner = owner;
        this.vaultId = vaultId;
    }

    @Override
    public final void onClick(View view) {
        VaultPlaylistAdapter.VaultPlaylistListener vaultPlaylistListener = owner.listener;
        // With no listener set, the tap does nothing; when one is set it must be a
        // PlaybackCallbackOwner, whose owner supplies the vault store and activity.
        if (vaultPlaylistListener != null) {
            PlaybackCallbackOwner playbackCallbackOwner = (PlaybackCallbackOwner) vaultPlaylistListener;
            Bundle bundle = new Bundle();
            bundle.putInt("vault_id", vaultId);
            // The title argument is the vault's caption, looked up by id at tap time rather than
            // at bind time.
            bundle.putString("title", playbackCallbackOwner.owner.vaultStore.getVaultById(vaultId).caption);
            Fragment myVaultFragment = new MyVaultFragment();
            myVaultFragment.setArguments(bundle);
            FragmentManager fragmentManager = playbackCallbackOwner.owner.activity.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, myVaultFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
            // The shared home layout is shown and the add button hidden for the detail screen.
            MainActivity.homeLayout.setVisibility(View.VISIBLE);
            MainActivity.addButton.setVisibility(View.GONE);
        }
    }
}
