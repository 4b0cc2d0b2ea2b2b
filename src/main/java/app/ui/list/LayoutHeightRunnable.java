/*
 * Replaces a view's layout params with match-parent width and a fixed pixel height. Because new
 * params are created, any earlier margins or weight are dropped.
 */
package app.ui.list;

import android.view.View;
import android.widget.LinearLayout;

public final class LayoutHeightRunnable implements Runnable {
    public final View view;
    public final float maxHeight;

    public LayoutHeightRunnable(final View view, final float maxHeight) {
        this.view = view;
        this.maxHeight = maxHeight;
    }

    @Override
    public final void run() {
        // The float height is truncated to whole pixels.
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) maxHeight));
    }
}
