package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;

/**
 * Clears the spinner of a playlist content row when an image load finishes.
 */
public class ImageLoadCallback2 implements g.h.a.e_2 {
    public final PlaylistContentAdapter.ContentViewHolder holder;

    public ImageLoadCallback2(PlaylistContentAdapter adapter, PlaylistContentAdapter.ContentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void a() {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        holder.progressBar.setVisibility(View.GONE);
        g.h.a.s.d()
                .e(R.drawable.app_icon_grid)
                .e(holder.image, null);
    }
}
