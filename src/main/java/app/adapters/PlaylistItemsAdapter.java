/*
 * Binds saved playlist items to item_play_list_row rows. Each row holds two layouts, one for
 * meditation and one for light language, and shows only the one matching the item's type. Each
 * visible layout gets its own poster, its title and a RemoveFromPlaylistClickListener on its inner
 * overlay. A tap elsewhere on the row goes to PlaylistItemsClickListener, which reads items,
 * playlistId, playlistTitle, activity and token from this adapter.
 */
package app.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;

import app.models.PlaylistItem;
import app.session.AppUtils;

import java.util.ArrayList;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import androidx.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;

/**
 * Playlist items inside displayed Playlist activity/page
 */
public class PlaylistItemsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final FragmentActivity activity;
    public final LayoutInflater inflater;
    public final ArrayList<PlaylistItem> items;
    public long playlistId;
    public String playlistTitle;
    public OnPlaylistItemClickListener listener;
    /**
     * Read from default preferences under "token", empty when absent; the token_ argument is not
     * used for it. PlaylistItemsClickListener sends users with an empty token to login when they
     * open meditation items.
     */
    public final String token;

    /**
     * Marker interface with no methods; the constructor only stores the instance.
     */
    public interface OnPlaylistItemClickListener {}

    public PlaylistItemsAdapter(FragmentActivity activity, long playlistId, String playlistTitle,
                            ArrayList<PlaylistItem> items, String token_, OnPlaylistItemClickListener listener) {
        this.activity = activity;
        this.playlistTitle = playlistTitle;
        this.playlistId = playlistId;
        this.items = items;
        this.listener = listener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.token = preferences.getString("token", "");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the views of both layouts so any recycled holder can show either type.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final LinearLayout meditationLayout;
        public final LinearLayout lightLanguageLayout;

        public final ImageView image;
        public final RelativeLayout playlistLayout;
        public final ProgressBar progressBar;
        public final TextView title;

        public final ImageView lightImage;
        public final ProgressBar lightProgressBar;
        public final RelativeLayout lightLayout;
        public final TextView lightTitle;

        public ViewHolder(View itemView) {
            super(itemView);

            meditationLayout = itemView.findViewById(R.id.linearMeditation);
            lightLanguageLayout = itemView.findViewById(R.id.linearLightLanuage);

            image = itemView.findViewById(R.id.imgMorning);
            playlistLayout = itemView.findViewById(R.id.relativePlayList);
            progressBar = itemView.findViewById(R.id.progress_bar);
            title = itemView.findViewById(R.id.textTitle);

            lightImage = itemView.findViewById(R.id.imgLightLanuage);
            lightProgressBar = itemView.findViewById(R.id.progress_barLightLanuage);
            lightLayout = itemView.findViewById(R.id.relativePlayListLightLanuage);
            lightTitle = itemView.findViewById(R.id.textTitleLightLanuage);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // type must be non-null. "Light_Language" also matches because the compare ignores case,
        // and any other value, including empty, renders as meditation.
        if (items.get(i).type.equalsIgnoreCase("light_language")) {
            // Both visibilities are set on each bind because a recycled holder may still show the
            // other layout.
            viewHolder.meditationLayout.setVisibility(View.GONE);
            viewHolder.lightLanguageLayout.setVisibility(View.VISIBLE);

            viewHolder.lightTitle.setText(items.get(i).title);
            String posterImage = items.get(i).posterImage;
            // This load applies no fit and leaves the bar's visibility unchanged before loading;
            // ThumbnailLoadCallback receives the bar, the image and the grid icon.
            if (AppUtils.isNotEmpty(posterImage)) {
                Picasso.get()
                        .load(posterImage)
                        .into(viewHolder.lightImage, new ThumbnailLoadCallback(viewHolder.lightProgressBar, viewHolder.lightImage, R.drawable.app_icon_grid));
            }
            else {
                // Without a poster, the bar is hidden and the grid icon is fitted and
                // center-cropped.
                viewHolder.lightProgressBar.setVisibility(View.GONE);
                RequestCreator creator = Picasso.get()
                        .load(R.drawable.app_icon_grid);
                creator.fit();
                creator.centerCrop();
                creator.into(viewHolder.lightImage, null);
            }

            // Set on the inner layout, which then takes taps inside it instead of the row
            // listener.
            viewHolder.lightLayout.setOnClickListener(new RemoveFromPlaylistClickListener(this, i));
        }
        else {
            viewHolder.meditationLayout.setVisibility(View.VISIBLE);
            viewHolder.lightLanguageLayout.setVisibility(View.GONE);

            viewHolder.title.setText(items.get(i).title);
            String posterImage = items.get(i).posterImage;
            if(AppUtils.isNotEmpty(posterImage)) {
                // Meditation posters are fitted to the image view but not cropped.
                RequestCreator creator = Picasso.get()
                        .load(posterImage);
                creator.fit();
                creator.into(viewHolder.image, new ThumbnailLoadCallback(viewHolder.progressBar, viewHolder.image, R.drawable.app_icon_grid));
            }
            else {
                viewHolder.progressBar.setVisibility(View.GONE);
                RequestCreator creator = Picasso.get()
                        .load(R.drawable.app_icon_grid);
                creator.fit();
                creator.centerCrop();
                creator.into(viewHolder.image, null);
            }

            // The same removal listener serves the meditation overlay, with the bound position.
            viewHolder.playlistLayout.setOnClickListener(new RemoveFromPlaylistClickListener(this, i));
        }

        // The row listener is replaced on every bind, so it always carries the current position i.
        viewHolder.itemView.setOnClickListener(new PlaylistItemsClickListener(this, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot false leaves the attaching to RecyclerView.
        View view = inflater.inflate(R.layout.item_play_list_row, parent, false);
        return new ViewHolder(view);
    }

}
