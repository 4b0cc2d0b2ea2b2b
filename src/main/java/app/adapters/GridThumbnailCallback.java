package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

/**
 * Hides the spinner of a vault card once its stored image loads; a missing file shows the grid icon.
 */
public class GridThumbnailCallback implements Callback {
    public final CategoryAdapter.CategoryViewHolder holder;

    public GridThumbnailCallback(CategoryAdapter adapter, CategoryAdapter.CategoryViewHolder holder) {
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
