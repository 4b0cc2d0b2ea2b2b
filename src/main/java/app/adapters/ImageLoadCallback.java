package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;

/**
 * Hides the progress bar once a grid image loads; on error it shows the grid icon instead.
 */
public class ImageLoadCallback implements g.h.a.e_2 {
    public final GridAdapter.GridViewHolder holder;

    public ImageLoadCallback(GridAdapter approvalPendingAdapter, GridAdapter.GridViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public void a() {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        holder.progressBar.setVisibility(View.GONE);
        g.h.a.x requestCreator = g.h.a.s.d().e(R.drawable.app_icon_grid);
        requestCreator.d = true;
        requestCreator.a();
        requestCreator.e(holder.image, null);
    }

}
