/*
 * A Picasso callback that hides a row's progress bar when the image request ends either way. After
 * a failure it also loads the given placeholder resource into the same ImageView.
 */
package app.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

/**
 * Hides a row's spinner once its image loads; on error it shows the given placeholder instead.
 */
public class ThumbnailLoadCallback implements Callback {
    public final ProgressBar progressBar;
    public final ImageView image;
    public final int placeholder;

    public ThumbnailLoadCallback(ProgressBar progressBar, ImageView image, int placeholder) {
        this.progressBar = progressBar;
        this.image = image;
        this.placeholder = placeholder;
    }

    @Override
    public void onSuccess() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        progressBar.setVisibility(View.GONE);
        // The placeholder load gets a null callback, so its own success or failure reports nothing
        // and cannot re-enter this onError.
        Picasso.get().load(placeholder).into(image, null);
    }
}
