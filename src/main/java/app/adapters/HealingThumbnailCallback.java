/*
 * Picasso callback for a healing video thumbnail. On success or failure it hides the holder's
 * progress bar, and on a failed load the thumbnail falls back to the app_icon_blog drawable with
 * no further callback.
 */
package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

public class HealingThumbnailCallback implements Callback {
    public final HealingVideoAdapter.HealingVideoHolder holder;

    public HealingThumbnailCallback(HealingVideoAdapter healingVideoAdapter, HealingVideoAdapter.HealingVideoHolder healingVideoHolder) {
        this.holder = healingVideoHolder;
    }

    @Override
    public void onSuccess() {
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception exc) {
        this.holder.progressBar.setVisibility(View.GONE);
        // The fallback load passes a null callback, so a failure here does not loop back into this
        // method.
        Picasso.get().load(R.drawable.app_icon_blog).into(this.holder.thumbnailView, null);
    }
}
