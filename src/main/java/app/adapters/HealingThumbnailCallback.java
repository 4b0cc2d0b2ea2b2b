package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;

/**
 * Hides the spinner once the thumbnail loads; on error it shows the app drawable instead.
 */
public class HealingThumbnailCallback implements g.h.a.e_2 {
    public final HealingVideoAdapter.HealingVideoHolder holder;

    public HealingThumbnailCallback(HealingVideoAdapter healingVideoAdapter, HealingVideoAdapter.HealingVideoHolder healingVideoHolder) {
        this.holder = healingVideoHolder;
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
