/*
 * Picasso callback used by HealingVideoAdapter when an item has no video URL. Either way it hides
 * the holder's progress bar, and on a failed load it puts the app_icon_blog drawable in the
 * thumbnail.
 */
package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

public class HealingThumbnailRetryCallback implements Callback {
    public final HealingVideoAdapter.HealingVideoHolder holder;

    public HealingThumbnailRetryCallback(HealingVideoAdapter healingVideoAdapter, HealingVideoAdapter.HealingVideoHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public void onSuccess() {
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception exc) {
        this.holder.progressBar.setVisibility(View.GONE);
        Picasso.get().load(R.drawable.app_icon_blog).into(this.holder.thumbnailView, null);
    }
}
