package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

/**
 * Hides the spinner of a favourite card once its image loads; on error it shows the grid icon.
 */
public class ThumbnailLoadCallback implements Callback {
    public final FavoriteAdapter.ViewHolder holder;

    public ThumbnailLoadCallback(FavoriteAdapter adapter, FavoriteAdapter.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        holder.progressBar.setVisibility(View.GONE);
        Picasso.get().load(R.drawable.app_icon_grid).into(holder.image, null);
    }
}
