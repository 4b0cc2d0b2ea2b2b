/*
 * Closes the zoom image dialog it was built with each time the view it listens on is clicked.
 */
package app.ui.fragments;

import android.view.View;

public final class DismissClickListener3 implements View.OnClickListener {
    public final MeditationPlayerFragment.ZoomImageDialog dialog;

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

    public DismissClickListener3(MeditationPlayerFragment.ZoomImageDialog dialog) {
        this.dialog = dialog;
    }
}
