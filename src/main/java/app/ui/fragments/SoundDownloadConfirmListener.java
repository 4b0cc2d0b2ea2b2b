/*
 * Reacts to a vault being chosen in AddOfflineSoundDialog for one sound. It reads the fragment's
 * vaultStore at that moment and counts the meditations already in the chosen vault. While there
 * are fewer than 21, it shows a confirm dialog whose Ok button starts DownloadClickListener with
 * the sound and the vault id.
 */
package app.ui.fragments;

import android.app.AlertDialog;

import common.helpers.EditTextHelper;
import app.models.VaultItem;
import com.cyvolia.infinityapp.util.AddOfflineSoundDialog;

import java.util.List;

public final class SoundDownloadConfirmListener implements AddOfflineSoundDialog.VaultSelectListener {

    public final MeditationDetailFragment fragment;
    public final String soundId;
    public final String soundName;

    public SoundDownloadConfirmListener(final MeditationDetailFragment fragment, final String soundId, final String soundName) {
        this.fragment = fragment;
        this.soundId = soundId;
        this.soundName = soundName;
    }

    @Override
    public final void onVaultSelected(int vaultId) {

        // With no vaultStore on the fragment, nothing happens and no dialog appears.
        if (fragment.vaultStore != null) {
            final List<VaultItem> meditations = fragment.vaultStore.getMeditationsByVault(vaultId);

            // For example, 5 stored meditations give 16 spaces left. At 21 or more no dialog
            // appears.
            final int spacesLeft = 21 - meditations.size();
            if (meditations.size() < 21) {
                final String message = EditTextHelper.appendAndBuild(EditTextHelper.newStringBuilder("You have ").append(meditations.size()).append(" audios in your vault, ").append(spacesLeft).append(" spaces left and "), 28, " days until they vanish.");
                final AlertDialog.Builder builder = new AlertDialog.Builder(fragment.hostActivity);
                builder.setTitle("Download Meditation").setMessage(message).setCancelable(true).setPositiveButton("Ok", new DownloadClickListener(fragment, soundId, soundName, vaultId)).setNegativeButton("Cancel", DismissClickListener.instance);
                final AlertDialog dialog = builder.create();
                // Showing is skipped while the host activity is finishing, and an exception from
                // show() is caught so that it does not propagate.
                if (!fragment.hostActivity.isFinishing()) {

                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }

                }
            }
        }
    }
}
