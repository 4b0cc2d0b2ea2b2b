/*
 * Feeds a RecyclerView of meditation rows from a list of FavoriteItem, showing each title, a
 * Picasso poster and a playlist heart. The list passed in is the one displayed, and filter()
 * changes it in place. allItems and originalItems are copies taken at construction that the filter
 * draws from. Tapping the heart area goes to FavouriteClickListener and tapping the row goes to
 * MeditationListClickListener, both given the bound position. The login token is read once from
 * default shared preferences when the adapter is built.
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

import app.models.FavoriteItem;
import app.session.AppUtils;
import common.helpers.EditTextHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import androidx.preference.PreferenceManager;
import androidx.fragment.app.FragmentActivity;

public class MeditationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final FragmentActivity context;
    /**
     * This list is shared with the caller: filter() clears and refills this same list object.
     */
    public final ArrayList<FavoriteItem> items;
    public String token;
    public final LayoutInflater layoutInflater;
    public final SharedPreferences preferences;
    /**
     * Snapshot used as the search source. Neither copy is updated if the caller changes items
     * later.
     */
    public final ArrayList<FavoriteItem> allItems;
    public final ArrayList<FavoriteItem> originalItems;
    public String categoryName;
    public String categoryId;

    public class PlaylistItemHolder extends RecyclerView.ViewHolder {
        public final ImageView heartIcon;
        public final RelativeLayout playlistLayout;
        public final TextView textTitle;
        public final ImageView thumbnailView;
        public final ProgressBar progressBar;

        public PlaylistItemHolder(View view) {
            super(view);
            this.thumbnailView = view.findViewById(R.id.imgMorning);
            this.progressBar = view.findViewById(R.id.progress_bar);
            this.textTitle = view.findViewById(R.id.textTitle);
            TextView textDetails = view.findViewById(R.id.textDetails);
            this.playlistLayout = view.findViewById(R.id.relativePlayList);
            this.heartIcon = view.findViewById(R.id.imgPlayList);
        }

    }

    public MeditationListAdapter(FragmentActivity activity, ArrayList<FavoriteItem> items, String subscriptionStatus, String categoryId, String categoryName) {
        this.context = activity;
        this.items = items;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        allItems = new ArrayList<>();
        originalItems = new ArrayList<>();
        this.allItems.addAll(this.items);
        this.originalItems.addAll(this.items);
        this.layoutInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        this.token = this.preferences.getString("token", "");
    }

    /**
     * Searches titles case-insensitively in the default locale: the query "Sleep" becomes "sleep"
     * and keeps a title like "Deep Sleep". An empty query restores originalItems. A query with no
     * matches puts every item back instead of showing an empty list. Titles must be non-null.
     */
    public void filter(String query) {
        if (!query.equalsIgnoreCase("")) {
            String lowerCase = query.toLowerCase(Locale.getDefault());
            this.items.clear();
            if (lowerCase.length() == 0) {
                this.items.addAll(this.allItems);
            } else {
                Iterator<FavoriteItem> it = this.allItems.iterator();
                while (it.hasNext()) {
                    FavoriteItem gridItem = it.next();
                    if (gridItem.title.toLowerCase(Locale.getDefault()).contains(lowerCase)) {
                        this.items.add(gridItem);
                    }
                }
            }
            // notifyDataSetChanged runs only on this branch, when at least one title matched.
            if (this.items.size() == 0) {
                this.items.addAll(this.allItems);
            } else {
                this.notifyDataSetChanged();
            }
        } else {
            this.items.clear();
            this.items.addAll(this.originalItems);
        }
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        PlaylistItemHolder gridViewHolder = (PlaylistItemHolder) holder;
        gridViewHolder.textTitle.setText(this.items.get(i).title);
        String posterImage = this.items.get(i).posterImage;
        // With a poster URL, Picasso fits the image to the view and ThumbnailLoadCallback gets the
        // progress bar and the app_icon_grid fallback. Without one, the helper's request for that
        // drawable is used, fitted and center-cropped.
        if (AppUtils.isNotEmpty(posterImage)) {
            RequestCreator request = Picasso.get().load(posterImage);
            // The image is fitted to the view.
            request.fit();
            request.into(gridViewHolder.thumbnailView, new ThumbnailLoadCallback(gridViewHolder.progressBar, gridViewHolder.thumbnailView, R.drawable.app_icon_grid));
        } else {
            RequestCreator request = EditTextHelper.setVisibilityAndLoad(gridViewHolder.progressBar, View.GONE, R.drawable.app_icon_grid);
            request.fit();
            request.centerCrop();
            request.into(gridViewHolder.thumbnailView, null);
        }
        // The heart is pink and its layout visible only when addedToPlaylist equals "yes" in any
        // case. Null, empty or any other value gives a white heart with the layout hidden.
        if (!AppUtils.isNotEmpty(this.items.get(i).addedToPlaylist) || !this.items.get(i).addedToPlaylist.equalsIgnoreCase("yes")) {
            EditTextHelper.setImageBackground(this.context, R.drawable.icon_heart_white, gridViewHolder.heartIcon);
            gridViewHolder.playlistLayout.setVisibility(View.GONE);
        } else {
            EditTextHelper.setImageBackground(this.context, R.drawable.icon_heart_pink, gridViewHolder.heartIcon);
            gridViewHolder.playlistLayout.setVisibility(View.VISIBLE);
        }
        // Both listeners are rebuilt on each bind with the current index, which matches items as
        // it stands after any filtering.
        gridViewHolder.playlistLayout.setOnClickListener(new FavouriteClickListener(this, i, gridViewHolder));
        gridViewHolder.itemView.setOnClickListener(new MeditationListClickListener(this, gridViewHolder, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new PlaylistItemHolder(layoutInflater.inflate(R.layout.item_displayfulllist_row, viewGroup, false));
    }
}
