/*
 * Picasso callback for blog images on rows without a video that hides the row's progress bar once
 * the load ends and, on failure, loads the bundled blog icon into the thumbnail instead; the
 * adapter argument is not kept.
 */
package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

public class ThumbnailImageCallback implements Callback {
    public final BlogAdapter.BlogViewHolder holder;

    public ThumbnailImageCallback(BlogAdapter blogAdapter, BlogAdapter.BlogViewHolder blogViewHolder) {
        this.holder = blogViewHolder;
    }

    @Override
    public void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        holder.progressBar.setVisibility(View.GONE);
        Picasso.get().load(R.drawable.app_icon_blog).into(holder.thumbnail, null);
    }
}
