/*
 * Binds favorite items to item_category_row cards. Each card shows the title, a poster loaded
 * through Picasso or an app-icon fallback, and a heart whose color and overlay visibility follow
 * the item's addedToPlaylist flag. Tapping a card goes to OpenSoundClickListener and tapping the
 * overlay goes to AddToPlaylistClickListener, both given this adapter and the position.
 * RemovePlaylistCallback later uses the activity for toasts, sets the flag to "no" and redraws the
 * list, which hides the overlay on rebind.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;

import common.helpers.EditTextHelper;
import app.models.FavoriteItem;
import app.session.AppUtils;

import java.util.ArrayList;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import androidx.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;

public class FavoriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final FragmentActivity activity;
    public final SharedPreferences preferences;
    public final LayoutInflater inflater;
    public final ArrayList<FavoriteItem> items;
    public final String subtitle;
    /**
     * The id of the section the cards belong to, sent as the detail screen's cat_id.
     */
    public final String categoryId;
    /**
     * Holds the token saved under "token" in default preferences, or an empty string when none is
     * saved; the constructor's token argument does not reach it.
     */
    public String token = "";

    public FavoriteAdapter(FragmentActivity activity, ArrayList<FavoriteItem> items, String title,
                           String subtitle, String token) {
        this.activity = activity;
        this.items = items;
        this.subtitle = subtitle;
        // categoryId takes the value of the title argument.
        this.categoryId = title;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.token = preferences.getString("token", "");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ProgressBar progressBar;
        public final TextView title;
        public final RelativeLayout favoriteLayout;
        public final ImageView heartIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgMorning);
            progressBar = itemView.findViewById(R.id.progress_bar);
            title = itemView.findViewById(R.id.textTitle);
            TextView details = itemView.findViewById(R.id.textDetails);
            favoriteLayout = itemView.findViewById(R.id.relativePlayList);
            heartIcon = itemView.findViewById(R.id.imgPlayList);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The cast holds because onCreateViewHolder only creates this adapter's ViewHolder.
        final ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.title.setText(items.get(i).title);

        String posterImage = items.get(i).posterImage;
        if (AppUtils.isNotEmpty(posterImage)) {
            // The bar is shown before the load; ThumbnailLoadCallback receives the bar, the image
            // and app_icon_grid as the fallback.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            RequestCreator creator = Picasso.get()
                    .load(posterImage);
            creator.fit();
            creator.into(viewHolder.image, new ThumbnailLoadCallback(viewHolder.progressBar, viewHolder.image, R.drawable.app_icon_grid));
        }
        else {
            // With no poster, EditTextHelper is passed GONE for the bar and app_icon_grid, and the
            // RequestCreator it returns is fitted, center-cropped and loaded with no callback.
            RequestCreator creator = EditTextHelper.setVisibilityAndLoad(viewHolder.progressBar, View.GONE, R.drawable.app_icon_grid);
            creator.fit();
            creator.centerCrop();
            creator.into(viewHolder.image, null);
        }

        // The position is captured at bind time, so an insert or removal without a rebind leaves
        // this listener pointing at the old index.
        viewHolder.itemView.setOnClickListener(new OpenSoundClickListener(this, viewHolder,i));

        // Only "yes" in any case counts as favorited; null, empty or "no" give the white heart and
        // a hidden overlay. Both branches set the icon and the visibility because recycled holders
        // keep the previous row's state.
        if (AppUtils.isNotEmpty(items.get(i).addedToPlaylist) && items.get(i).addedToPlaylist.equalsIgnoreCase("yes")) {
            // change icon to pink
            EditTextHelper.setImageBackground(activity,
                    R.drawable.icon_heart_pink, viewHolder.heartIcon);
            viewHolder.favoriteLayout.setVisibility(View.VISIBLE);
        } else {
            // change icon to white
            EditTextHelper.setImageBackground(activity,
                    R.drawable.icon_heart_white, viewHolder.heartIcon);
            viewHolder.favoriteLayout.setVisibility(View.GONE);
        }

        // The overlay listener is set on every bind, even when the overlay is hidden.
        viewHolder.favoriteLayout.setOnClickListener(new AddToPlaylistClickListener(this,i,viewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false lets RecyclerView attach the card itself while still using the
        // parent's layout params.
        View view = inflater.inflate(R.layout.item_category_row, parent, false);
        return new ViewHolder(view);
    }
}
