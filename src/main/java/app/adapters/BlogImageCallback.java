package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;

/**
 * Hides the spinner when a blog image loads or fails, falling back to the blog icon on failure.
 */
public class BlogImageCallback implements g.h.a.e_2 {
    public final BlogAdapter.BlogViewHolder holder;

    public BlogImageCallback(BlogAdapter blogAdapter, BlogAdapter.BlogViewHolder blogViewHolder) {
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
