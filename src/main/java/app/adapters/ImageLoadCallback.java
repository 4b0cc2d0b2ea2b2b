/*
 * Picasso callback for a grid thumbnail: it hides the row's spinner on both outcomes, and on error
 * loads the bundled app_icon_grid into the thumbnail, fit and center-cropped.
 */
package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Callback;

public class ImageLoadCallback implements Callback {
    public final MeditationGridAdapter.PlaylistViewHolder holder;

    public ImageLoadCallback(MeditationGridAdapter approvalPendingAdapter, MeditationGridAdapter.PlaylistViewHolder viewHolder) {
        this.holder = viewHolder;
    }

    @Override
    public void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        holder.progressBar.setVisibility(View.GONE);
        RequestCreator requestCreator = Picasso.get().load(R.drawable.app_icon_grid);
        requestCreator.fit();
        requestCreator.centerCrop();
        // The fallback load has no callback, so a failure here does not reach onError again.
        requestCreator.into(holder.thumbnail, null);
    }

}
