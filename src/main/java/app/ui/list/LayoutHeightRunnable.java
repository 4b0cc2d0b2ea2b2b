package app.ui.list;

import android.view.View;
import android.widget.LinearLayout;

public final class LayoutHeightRunnable implements Runnable {
    public final View view;
    public final float maxHeight;

    public LayoutHeightRunnable(final View view, final float maxHeight_) {
        this.view = view;
        this.maxHeight = maxHeight_;
    }

    @Override
    public final void run() {
        // -1 is MATCH_PARENT for the width. The float height is truncated to whole pixels.
        view.setLayoutParams(new LinearLayout.LayoutParams(-1, (int) maxHeight));
    }
}
