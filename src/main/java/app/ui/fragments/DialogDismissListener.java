/*
 * Click listener that dismisses the ZoomImageDialog it was built with, whichever view it is
 * attached to.
 */
package app.ui.fragments;

import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public final MeditationPlayerFragment.ZoomImageDialog dialog;

    @Override
    public final void onClick(View view) {
        dialog.dismiss();
    }

    public DialogDismissListener(MeditationPlayerFragment.ZoomImageDialog dialog) {
        this.dialog = dialog;
    }
}
