package app.ui.fragments;

import android.content.DialogInterface;

import common.helpers.EditTextHelper;

/**
 * The detail's download confirm button: starts DownloadTask for the picked vault, with the name
 * suffixed "_1" as notification channel id and name.
 */
public final class DownloadClickListener implements DialogInterface.OnClickListener {
    public final MeditationDetailFragment owner;
    public final String url;
    public final String name;
    public final int vaultId;

    public DownloadClickListener(MeditationDetailFragment owner, String url, String name, int vaultId) {
        this.owner = owner;
        this.url = url;
        this.name = name;
        this.vaultId = vaultId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Example: name "Calm" gives "Calm_1", used as both channel id and channel name.
        String channelName = EditTextHelper.concat(name, "_1");
        new DownloadTask(owner, name, channelName, channelName, 0, vaultId).execute(new String[]{url});
        // The dialog is dismissed only after the task has been started.
        dialog.dismiss();
    }
}
