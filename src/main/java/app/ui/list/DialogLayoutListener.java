/*
 * Caps a dialog's list view at 325 dp once the dialog's adapter holds more than six items. On each
 * layout change, it computes that height in pixels and posts a LayoutHeightRunnable to the main
 * thread to apply it.
 */
package app.ui.list;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.cyvolia.infinityapp.util.AddSoundInPlaylistDialog;

public final class DialogLayoutListener implements View.OnLayoutChangeListener {
    public final AddSoundInPlaylistDialog dialog;

    public DialogLayoutListener(final AddSoundInPlaylistDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
        // densityDpi / 160 is the dp-to-pixel factor; at 480 dpi, 325 * 3 = 975 px.
        float maxHeight = 325 * (dialog.context.getResources().getDisplayMetrics().densityDpi / 160f);
        if (dialog.adapter.getItemCount() > 6) {
            // The new params are applied later from the main looper, not inside this layout
            // callback.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new LayoutHeightRunnable(view, maxHeight));
        }
    }
}
