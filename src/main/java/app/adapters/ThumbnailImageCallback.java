package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;

/**
 * Same handling as BlogImageCallback: hides the spinner and shows the blog icon when the image
 * fails.
 */
public class ThumbnailImageCallback implements g.h.a.e_2 {
    public final BlogAdapter.BlogViewHolder holder;

    public ThumbnailImageCallback(BlogAdapter blogAdapter, BlogAdapter.BlogViewHolder blogViewHolder) {
        this.holder = blogViewHolder;
    }

    @Override
    public void a() {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        holder.progressBar.setVisibility(View.GONE);
        g.h.a.s.d().e(R.drawable.app_icon_blog).e(holder.thumbnail, null);
    }
}
