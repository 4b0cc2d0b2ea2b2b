/*
 * Picasso callback for playlist content posters: on success and on failure it hides the row's
 * spinner, and on failure it also loads the grid app icon into the same image.
 */
package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

public class PlaylistContentImageCallback implements Callback {
    public final PlaylistContentAdapter.ContentViewHolder holder;

    public PlaylistContentImageCallback(PlaylistContentAdapter adapter, PlaylistContentAdapter.ContentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        holder.progressBar.setVisibility(View.GONE);
        // The fallback load uses no fit and no callback.
        Picasso.get()
                .load(R.drawable.app_icon_grid)
                .into(holder.image, null);
    }
}
