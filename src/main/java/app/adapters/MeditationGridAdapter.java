/*
 * Fills a grid of favourite items, each row showing a title, a poster image loaded with Picasso
 * and a heart icon for playlist membership. Each bind re-creates the row's click listeners with
 * the position it was bound at: GridFavouriteClickListener for the heart area and
 * MeditationGridClickListener for the whole row. The heart's state comes only from the item's
 * addedToPlaylist field, which PlaylistRemoveCallback sets to "no" before calling
 * notifyDataSetChanged, so the next bind shows the change.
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

public class MeditationGridAdapter extends RecyclerView.Adapter {
    public final FragmentActivity activity;
    public final LayoutInflater inflater;
    /**
     * The caller's list object is stored, not copied; PlaylistRemoveCallback edits its items in
     * place and relies on a rebind to show the change.
     */
    public final ArrayList<FavoriteItem> items;
    public final SharedPreferences preferences;
    public String title;
    /**
     * Read from the default shared preferences once, in the constructor; an absent token gives an
     * empty string.
     */
    public String token;

    public MeditationGridAdapter(FragmentActivity activity, ArrayList<FavoriteItem> items, String label, String title, String extra) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.token = this.preferences.getString("token", "");
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        PlaylistViewHolder holder = (PlaylistViewHolder) viewHolder;
        holder.titleView.setText(this.items.get(position).title);
        String thumbnailUrl = this.items.get(position).posterImage;
        // A non-empty poster URL is loaded with an ImageLoadCallback bound to this adapter and
        // holder; otherwise the spinner is hidden at once and the grid icon is fitted and
        // centre-cropped into the thumbnail.
        if (AppUtils.isNotEmpty(thumbnailUrl)) {
            RequestCreator request = Picasso.get().load(thumbnailUrl);
            // fit() is set on both requests before they are issued, so real and placeholder
            // images load alike.
            request.fit();
            request.into(holder.thumbnail, new ImageLoadCallback(this, holder));
        } else {
            RequestCreator placeholderRequest = EditTextHelper.setVisibilityAndLoad(holder.progressBar, View.GONE, R.drawable.app_icon_grid);
            placeholderRequest.fit();
            placeholderRequest.centerCrop();
            placeholderRequest.into(holder.thumbnail, null);
        }

        // Only a value equal to "yes" in any letter case shows the pink heart and its container;
        // null, empty or any other value, such as the "no" written after a removal, gives the
        // white heart and hides the container.
        if (AppUtils.isNotEmpty(this.items.get(position).addedToPlaylist) && this.items.get(position).addedToPlaylist.equalsIgnoreCase("yes")) {
            EditTextHelper.setImageBackground(this.activity, R.drawable.icon_heart_pink, holder.playlistIcon);
            holder.playlistContainer.setVisibility(View.VISIBLE);
        } else {
            EditTextHelper.setImageBackground(this.activity, R.drawable.icon_heart_white, holder.playlistIcon);
            holder.playlistContainer.setVisibility(View.GONE);
        }

        // setOnClickListener replaces the previous listener, so a recycled holder never keeps one
        // that points at the position it was bound to before.
        holder.playlistContainer.setOnClickListener(new GridFavouriteClickListener(this, position, holder));
        holder.itemView.setOnClickListener(new MeditationGridClickListener(this, holder, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Rows are inflated from item_displayfulllist_row without attaching to the parent, as
        // RecyclerView attaches them itself.
        View inflatedView = this.inflater.inflate(R.layout.item_displayfulllist_row, viewGroup, false);
        return new PlaylistViewHolder(inflatedView);
    }

    /**
     * Looks up the row views by id once, so binding only sets their contents.
     */
    public class PlaylistViewHolder extends RecyclerView.ViewHolder {

        public final ImageView thumbnail;
        public final TextView titleView;
        public final ProgressBar progressBar;
        public final RelativeLayout playlistContainer;
        public final ImageView playlistIcon;

        public PlaylistViewHolder(View view) {
            super(view);
            this.thumbnail = (ImageView) view.findViewById(R.id.imgMorning);
            this.progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
            this.titleView = (TextView) view.findViewById(R.id.textTitle);
            TextView descriptionView = (TextView) view.findViewById(R.id.textDetails);
            this.playlistContainer = (RelativeLayout) view.findViewById(R.id.relativePlayList);
            this.playlistIcon = (ImageView) view.findViewById(R.id.imgPlayList);
        }
    }
}
