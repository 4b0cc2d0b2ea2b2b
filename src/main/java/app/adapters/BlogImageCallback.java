/*
 * Picasso callback for blog thumbnails that hides the row's progress bar once a load finishes and,
 * on failure, replaces the thumbnail with the bundled blog icon; the adapter argument is not kept.
 */
package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

public class BlogImageCallback implements Callback {
    public final BlogAdapter.BlogViewHolder holder;

    public BlogImageCallback(BlogAdapter blogAdapter, BlogAdapter.BlogViewHolder blogViewHolder) {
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
