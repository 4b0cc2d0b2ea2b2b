package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

/**
 * Hides the spinner of a light-language playlist entry once its image loads; on error it shows the grid icon.
 */
public class SoundImageLoadCallback implements Callback {
    public final PlaylistAdapter4.ViewHolder holder;

    public SoundImageLoadCallback(PlaylistAdapter4 adapter, PlaylistAdapter4.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.lightProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        holder.lightProgressBar.setVisibility(View.GONE);
        Picasso.get().load(R.drawable.app_icon_grid).into(holder.lightImage, null);
    }
}
