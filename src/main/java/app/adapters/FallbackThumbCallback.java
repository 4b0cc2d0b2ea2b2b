/*
 * Picasso callback for a row thumbnail load: it hides the row's spinner once the load ends and, on
 * failure, puts the default blog icon in the thumbnail.
 */
package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

public class FallbackThumbCallback implements Callback {
    public final VideoRowAdapter.VideoViewHolder holder;

    public FallbackThumbCallback(VideoRowAdapter videoRowAdapter, VideoRowAdapter.VideoViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        this.holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception exc) {
        this.holder.progressBar.setVisibility(View.GONE);
        // The icon is loaded with no callback, so nothing else reacts if this second load fails.
        Picasso.get().load(R.drawable.app_icon_blog).into(this.holder.thumbnail, null);
    }
}
