package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;

/**
 * Same behaviour as VideoThumbCallback; this one is used for rows that have no video code.
 */
public class FallbackThumbCallback implements g.h.a.e_2 {
    public final VideoRowAdapter.VideoViewHolder holder;

    public FallbackThumbCallback(VideoRowAdapter videoRowAdapter, VideoRowAdapter.VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void a() {
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception exc) {
        this.holder.progressBar.setVisibility(View.GONE);
        g.h.a.s.d().e(R.drawable.app_icon_blog).e(this.holder.thumbnail, null);
    }
}
