package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;

/**
 * Same as HealingThumbnailCallback: hides the spinner and shows the app drawable on error.
 */
public class HealingThumbnailRetryCallback implements g.h.a.e_2 {
    public final HealingVideoAdapter.HealingVideoHolder holder;

    public HealingThumbnailRetryCallback(HealingVideoAdapter healingVideoAdapter, HealingVideoAdapter.HealingVideoHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public void a() {
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception exc) {
        this.holder.progressBar.setVisibility(View.GONE);
        g.h.a.s.d().e(R.drawable.app_icon_blog).e(this.holder.thumbnailView, null);
    }
}
