/*
 * Binds VaultItem records to item_category_row rows, each showing the meditation name and a
 * thumbnail. The thumbnail comes from a file named by the item's imagePath in the directory that
 * AppUtils.getStorageDir returns for "/Images"; otherwise the bundled app_icon_grid is shown. Each
 * row's click goes to a VaultItemClickListener built with this adapter and the row position.
 * playlistId and listener are only held here; VaultPlaylistAdapter assigns listener after it
 * creates the adapter.
 */
package app.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;
import app.models.VaultItem;
import app.session.AppUtils;

import java.io.File;
import java.util.List;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import androidx.fragment.app.FragmentActivity;

public class CategoryAdapter extends RecyclerView.Adapter {

    public final FragmentActivity activity;

    /**
     * Vault id this adapter's rows belong to, passed in by the creator.
     */
    public long playlistId;
    public final List<VaultItem> categories;
    /**
     * Left null unless the owning adapter assigns one.
     */
    public CategoryClickListener listener;

    public CategoryAdapter(FragmentActivity context, List<VaultItem> categories, long playlistId) {
        this.activity = context;
        this.playlistId = playlistId;
        this.categories = categories;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder gridViewHolder = (CategoryViewHolder) holder;


        // The playlist heart is hidden on every row of this adapter.
        gridViewHolder.playlistIcon.setVisibility(View.GONE);


        String backgroundImage = categories.get(position).imagePath;
        // Resolved against the storage directory, so imagePath is a name relative to that folder
        // and not a full path.
        File imgFile = new File(AppUtils.getStorageDir("/Images", activity), backgroundImage);


        gridViewHolder.titleText.setText(categories.get(position).meditationName);
        if (AppUtils.isNotEmpty(imgFile.getAbsolutePath())) {
            // The spinner is shown before loading; the progress bar, image view and fallback
            // drawable are handed to ThumbnailLoadCallback.
            gridViewHolder.progressBar.setVisibility(View.VISIBLE);
            Picasso picasso = Picasso.get();
            Uri uri = Uri.fromFile(imgFile);
            picasso.load(uri)
                    .into(gridViewHolder.image, new ThumbnailLoadCallback(gridViewHolder.progressBar, gridViewHolder.image, R.drawable.app_icon_grid));
        } else {
            gridViewHolder.progressBar.setVisibility(View.GONE);
            // Fallback branch: the bundled icon is fit and center-cropped to the view, with no
            // callback.
            RequestCreator requestCreator = Picasso.get().load(R.drawable.app_icon_grid);
            requestCreator.fit();
            requestCreator.centerCrop();
            requestCreator.into(gridViewHolder.image, null);
        }

        // A new listener is made on each bind so it carries the position being bound.
        gridViewHolder.itemView.setOnClickListener(new VaultItemClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        return (categories == null) ? 0 : categories.size();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_category_row, viewGroup, false);
        return new CategoryViewHolder(v);
    }


    /**
     * Looks up the row's child views once per inflated layout so that binds reuse them.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ProgressBar progressBar;
        public final TextView titleText;
        public final ImageView playlistIcon;

        public CategoryViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.imgMorning);
            progressBar = v.findViewById(R.id.progress_bar);
            titleText = v.findViewById(R.id.textTitle);
            TextView textDetails = v.findViewById(R.id.textDetails);
            RelativeLayout relativePlayList = v.findViewById(R.id.relativePlayList);
            playlistIcon = v.findViewById(R.id.imgPlayList);
        }
    }

    public interface CategoryClickListener {
    }
}
