/*
 * Confirms a download from the player's dialog: it flags the player as changing, starts a
 * PlayerDownloadTask on the stored url, then closes the dialog.
 */
package app.ui.fragments;

import android.content.DialogInterface;

import common.helpers.EditTextHelper;

public final class ConfirmDownloadClickListener implements DialogInterface.OnClickListener {
    public final MeditationPlayerFragment activity;
    public final String url;
    public final String name;
    public final int id;

    public ConfirmDownloadClickListener(MeditationPlayerFragment activity, String url, String name, int id) {
        this.activity = activity;
        this.url = url;
        this.name = name;
        this.id = id;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.isChanging = true;
        // Both names come from the same call on name and "_1", so the task receives two equal
        // values.
        String downloadName = EditTextHelper.concat(name, "_1");
        String downloadName2 = EditTextHelper.concat(name, "_1");
        new PlayerDownloadTask(activity, name, downloadName, downloadName2, 0, id).execute(url);
        dialog.dismiss();
    }
}
