package app.adapters;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Callback;

/**
 * Hides the spinner of a light-language row once its image loads; on error it shows the app icon.
 */
public class AppIconImageCallback implements Callback {
    public final LanguageListAdapter.LanguageViewHolder holder;

    public AppIconImageCallback(LanguageListAdapter adapter, LanguageListAdapter.LanguageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess() {
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onError(Exception e) {
        holder.progressBar.setVisibility(View.GONE);
        Picasso.get().load(R.drawable.app_icon).into(holder.image, null);
    }
}
