/*
 * Runs when the user picks a vault in AddOfflineSoundDialog for the player's current audio. It
 * counts that vault's downloads through player.localStorage. If there is room, it shows a
 * confirmation with the count and the space left. Ok hands url, title and vaultId to
 * ConfirmDownloadClickListener, and Cancel uses the shared DismissClickListener instance.
 */
package app.ui.fragments;

import android.app.AlertDialog;

import common.helpers.EditTextHelper;
import app.models.VaultItem;
import com.cyvolia.infinityapp.util.AddOfflineSoundDialog;

import java.util.List;

/**
 * The player's handler for the vault picked for an offline download: checks the vault has room,
 * then asks for confirmation before ConfirmDownloadClickListener starts the download.
 */
public final class OfflineSoundSelectedListener implements AddOfflineSoundDialog.VaultSelectListener {

    public final MeditationPlayerFragment player;
    public final String url;
    public final String title;

    public OfflineSoundSelectedListener(MeditationPlayerFragment player, String url, String title) {
        this.player = player;
        this.url = url;
        this.title = title;
    }

    @Override
    public final void onVaultSelected(int vaultId) {
        // Without local storage the pick is ignored and no dialog appears.
        if (player.localStorage != null) {
            List<VaultItem> meditations = player.localStorage.getMeditationsByVault(vaultId);
            // A vault holds at most 21 items; a full vault shows no dialog.
            int spacesLeft = 21 - meditations.size();
            if (meditations.size() < 21) {
                // With 5 items in the vault this reads "You have 5 audios in your vault, 16 spaces
                // left and 28 days until they vanish."
                String message = EditTextHelper.appendAndBuild(EditTextHelper.newStringBuilder("You have ").append(meditations.size()).append(" audios in your vault, ").append(spacesLeft).append(" spaces left and "), 28, " days until they vanish.");
                AlertDialog.Builder builder = new AlertDialog.Builder(player.activity);
                builder.setTitle("Download Meditation").setMessage(message).setCancelable(true).setPositiveButton("Ok", new ConfirmDownloadClickListener(player, url, title, vaultId)).setNegativeButton("Cancel", DismissClickListener.instance);
                AlertDialog dialog = builder.create();
                // No dialog is shown on a finishing activity, and any exception from show is
                // swallowed, so the pick just ends without a download.
                if (!player.activity.isFinishing()) {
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
