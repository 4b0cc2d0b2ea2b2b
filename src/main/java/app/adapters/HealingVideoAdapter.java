/*
 * Feeds a RecyclerView of healing videos, one row per HealingVideo in the list passed in. Each
 * bound row shows the title and a plain-text description. It then shows either an inline YouTube
 * player, when the item's video URL yields a video id, or a Picasso-loaded thumbnail with a
 * progress bar that the thumbnail callbacks hide. Rows are tapped through a CategoryClickListener
 * built with the row's position, and the player uses the fragment and the imageLoader below for
 * its preview image.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flipkart.youtubeview.YouTubePlayerView;
import com.flipkart.youtubeview.models.ImageLoader;
import com.cyvolia.infinityapp.R;

import app.models.HealingVideo;
import app.session.AppUtils;
import common.helpers.EditTextHelper;

import java.util.ArrayList;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import androidx.fragment.app.FragmentActivity;
import org.jsoup.Jsoup;

public class HealingVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList<HealingVideo> items;
    public final FragmentActivity activity;
    public final LayoutInflater layoutInflater;
    public final String sourceTag;
    public final Fragment fragment;
    /**
     * Image loader handed to the player for its preview. Picasso only allows centerCrop after a
     * resize or fit, so the resize step must stay before it.
     */
    public ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void loadImage(ImageView imageView, String url, int defaultResourceId, int errorResourceId) {
            // image loading part
            RequestCreator request = Picasso.get().load(url);
            request.resize(errorResourceId, defaultResourceId);
            request.centerCrop();
            request.into(imageView, null);
        }
    };

    /**
     * Holds the views of one row. The player and the thumbnail share the row, and binding makes
     * only one of them visible at a time.
     */
    public class HealingVideoHolder extends RecyclerView.ViewHolder {

        public final ImageView thumbnailView;
        public final YouTubePlayerView playerView;
        public final ProgressBar progressBar;
        public final TextView titleView;
        public final TextView descriptionView;

        public HealingVideoHolder(View view) {
            super(view);
            playerView = view.findViewById(R.id.youtube_player_view);
            thumbnailView = view.findViewById(R.id.imageHealing);
            progressBar = view.findViewById(R.id.progress_bar);
            titleView = view.findViewById(R.id.txt_Title);
            descriptionView = view.findViewById(R.id.txt_Description);

        }

    }

    public HealingVideoAdapter(Fragment fragment, FragmentActivity context, ArrayList<HealingVideo> items, String categoryId) {
        this.fragment = fragment;
        this.activity = context;
        this.sourceTag = categoryId;
        this.items = items;
        new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        HealingVideoHolder healingVideoHolder = (HealingVideoHolder) holder;
        // Title, description and content must be non-null, since each is trimmed before use.
        healingVideoHolder.titleView.setText(Html.fromHtml(this.items.get(position).title.trim(), Html.FROM_HTML_MODE_LEGACY));

        // A non-empty description is run through Jsoup to drop markup, then through Html.fromHtml
        // so any remaining entities render.
        if (AppUtils.isNotEmpty(this.items.get(position).description.trim())) {
            healingVideoHolder.descriptionView.setText(Html.fromHtml(Jsoup.parse(this.items.get(position).description.trim()).text().trim(), Html.FROM_HTML_MODE_LEGACY));

        } else {
            // Otherwise the content field is used. The non-greedy regex removes each tag, e.g.
            // "<p>Calm</p>" becomes "Calm", and Jsoup then decodes what is left.
            healingVideoHolder.descriptionView.setText(Html.fromHtml(Jsoup.parse(this.items.get(position).content.trim().replaceAll("<.*?>", "")).text().trim(), Html.FROM_HTML_MODE_LEGACY));

        }

        // There are three cases. A video URL with an extractable id shows the player. A URL
        // without one, or no URL at all, shows the thumbnail, loaded from thumbnailUrl when
        // present or from the fallback drawable otherwise.
        if (AppUtils.isNotEmpty(this.items.get(position).videoUrl)) {
            String videoId = AppUtils.extractVideoId(this.items.get(position).videoUrl);
            if (AppUtils.isNotEmpty(videoId)) {
                healingVideoHolder.thumbnailView.setVisibility(View.GONE);
                healingVideoHolder.playerView.setVisibility(View.VISIBLE);
                healingVideoHolder.playerView.initPlayer("YOUR_YOUTUBE_API_KEY", videoId, "https://cdn.rawgit.com/flipkart-incubator/inline-youtube-view/60bae1a1/youtube-android/youtube_iframe_player.html", 2, null, this.fragment, this.imageLoader);
            } else {
                healingVideoHolder.thumbnailView.setVisibility(View.VISIBLE);
                healingVideoHolder.playerView.setVisibility(View.GONE);
                if (AppUtils.isNotEmpty(this.items.get(position).thumbnailUrl)) {
                    // The progress bar is shown before the load starts and is hidden by
                    // HealingThumbnailCallback on success or failure.
                    healingVideoHolder.progressBar.setVisibility(View.VISIBLE);
                    Picasso.get().load(this.items.get(position).thumbnailUrl).into(healingVideoHolder.thumbnailView, new HealingThumbnailCallback(this, healingVideoHolder));
                } else {
                    // With no thumbnail URL, the helper's request for the fallback drawable is
                    // loaded straight into the thumbnail, with the progress bar set to GONE.
                    EditTextHelper.setVisibilityAndLoad(healingVideoHolder.progressBar, View.GONE, R.drawable.app_icon_blog).into(healingVideoHolder.thumbnailView, null);
                }
            }
        } else {
            healingVideoHolder.thumbnailView.setVisibility(View.VISIBLE);
            healingVideoHolder.playerView.setVisibility(View.GONE);
            if (AppUtils.isNotEmpty(this.items.get(position).thumbnailUrl)) {
                healingVideoHolder.progressBar.setVisibility(View.VISIBLE);
                Picasso.get().load(this.items.get(position).thumbnailUrl).into(healingVideoHolder.thumbnailView, new HealingThumbnailRetryCallback(this, healingVideoHolder));
            } else {
                EditTextHelper.setVisibilityAndLoad(healingVideoHolder.progressBar, View.GONE, R.drawable.app_icon_blog).into(healingVideoHolder.thumbnailView, null);
            }
        }
        // A new listener is set on every bind, so the click reports the position this row was last
        // bound to.
        healingVideoHolder.itemView.setOnClickListener(new CategoryClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new HealingVideoHolder(this.layoutInflater.inflate(R.layout.item_distance_healing_video_row, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so RecyclerView only reuses a holder for the
        // position it was built for.
        return position;
    }
}
