/*
 * Binds a list of PlaylistContentResponse entries to item_category_row rows showing a title and a
 * poster, with the row's playlist heart hidden. Posters load through Picasso, and
 * PlaylistContentImageCallback clears the spinner or swaps in the grid icon; rows without a poster
 * get the grid icon directly. Row taps go to PlaylistOpenListener with this adapter and the
 * position.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.responsesBody.PlaylistContentResponse;

import java.util.List;

import app.session.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import androidx.fragment.app.FragmentActivity;

public class PlaylistContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<PlaylistContentResponse> contents;
    /**
     * playlistId is kept as given; the activity argument is not stored.
     */
    public final long playlistId;
    public OnContentClickListener listener;

    public interface OnContentClickListener {}

    public PlaylistContentAdapter(FragmentActivity activity, List<PlaylistContentResponse> response,
                                  long playlistId) {
        this.playlistId = playlistId;
        this.contents = response;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so RecyclerView never calls onBindViewHolder and the get
        // calls below are not reached.
        if (contents == null) {
            return 0;
        }
        return contents.size();
    }

    /**
     * The holder is static, so it keeps no reference to the adapter.
     */
    public static class ContentViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ImageView playlistImage;
        public final ProgressBar progressBar;
        public final TextView title;

        public ContentViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgMorning);
            progressBar = itemView.findViewById(R.id.progress_bar);
            title = itemView.findViewById(R.id.textTitle);
            TextView details = itemView.findViewById(R.id.textDetails);
            RelativeLayout layout = itemView.findViewById(R.id.relativePlayList);
            playlistImage = itemView.findViewById(R.id.imgPlayList);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent's context, since this adapter keeps no activity.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_category_row, parent, false);
        return new ContentViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        ContentViewHolder holder = (ContentViewHolder) viewHolder;
        // Hidden on every bind because FavoriteAdapter inflates the same row layout and uses this
        // heart image there.
        holder.playlistImage.setVisibility(View.GONE);

        String posterImage = contents.get(position).getPosterImage();
        holder.title.setText(contents.get(position).getTitle());
        if (AppUtils.isNotEmpty(posterImage)) {
            // The spinner stays visible until PlaylistContentImageCallback hides it on success or
            // on error.
            holder.progressBar.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(posterImage)
                    .into(holder.image, new PlaylistContentImageCallback(this, holder));
        }
        else {
            // With no poster, the spinner is hidden and the grid icon is fitted and
            // center-cropped.
            holder.progressBar.setVisibility(View.GONE);
            RequestCreator creator = Picasso.get()
                    .load(R.drawable.app_icon_grid);
            creator.fit();
            creator.centerCrop();
            creator.into(holder.image, null);
        }

        holder.itemView.setOnClickListener(new PlaylistOpenListener(this, position));
    }
}
