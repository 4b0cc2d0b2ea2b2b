/*
 * Binds a list of ContentItem entries to rows that show an HTML-rendered title and a plain-text
 * description, plus either an inline video player or a thumbnail. A row gets the player only when
 * its code field yields a video id through AppUtils.extractVideoId; otherwise the image in its
 * detail field is loaded with Picasso behind a spinner that VideoThumbCallback or
 * FallbackThumbCallback hides, with a blog icon as fallback. Tapping any row opens its details
 * through VideoClickListener, which reads items, activity and playlistName from this adapter.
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

import common.helpers.EditTextHelper;
import app.models.ContentItem;
import app.session.AppUtils;

import java.util.ArrayList;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import androidx.fragment.app.FragmentActivity;
import org.jsoup.Jsoup;

public class VideoRowAdapter extends RecyclerView.Adapter {

    /**
     * Each row holds both a thumbnail and a player view; every bind makes one visible and hides
     * the other, except when no id is extracted from a non-empty code.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView descriptionView;
        public final ImageView thumbnail;
        public final ProgressBar progressBar;
        public final YouTubePlayerView youtubePlayer;


        public VideoViewHolder(View itemView) {
            super(itemView);
            this.youtubePlayer = (YouTubePlayerView)itemView.findViewById(R.id.youtube_player_view);
            this.thumbnail = (ImageView)itemView.findViewById(R.id.imageHealing);
            this.progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
            this.titleView = (TextView)itemView.findViewById(R.id.txt_Title);
            this.descriptionView = (TextView)itemView.findViewById(R.id.txt_Description);
        }
    }

    public final LayoutInflater inflater;

    /**
     * Handed to the inline player each time a row initialises it.
     */
    public final Fragment fragment;
    public final FragmentActivity activity;
    public final ArrayList<ContentItem> items;
    /**
     * Category label given to the constructor; VideoClickListener passes it to the details screen.
     */
    public final String playlistName;


    public VideoRowAdapter(Fragment fragment, FragmentActivity activity, ArrayList<ContentItem> item, String category) {
        super();
        this.fragment = fragment;
        this.activity = activity;
        this.playlistName=category;
        this.items = item;
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        this.inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Image loader handed to the inline player. It requests the source resized to height by width,
     * in that argument order, then centre-crops it.
     */
    public ImageLoader imageLoader = new ImageLoader() {

        @Override
        public void loadImage(ImageView imageView, String source, int width, int height) {
            RequestCreator requestCreator = Picasso.get().load(source);
            requestCreator.resize(height, width);
            requestCreator.centerCrop();
            requestCreator.into(imageView, null);
        }
    };

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Called by RecyclerView to display the data at the specified position.
     *
     * @param holder The ViewHolder which should be updated to represent the
     *               contents of the item at the given position in the data set.
     * @param position The position of the item within the adapter's data set.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder viewHolder = (VideoViewHolder) holder;

        // The title comes from the item's url field, trimmed and rendered as HTML.
        viewHolder.titleView.setText( Html.fromHtml(items.get(position).url.trim(), Html.FROM_HTML_MODE_LEGACY));

        // If iconUrl is non-empty after trimming, its text content is used; otherwise caption is
        // used after a regex strips tags and Jsoup decodes entities, so "<p>Tom &amp; Jo</p>" ends
        // as "Tom & Jo".
        if (AppUtils.isNotEmpty(items.get(position).iconUrl.trim()))
            viewHolder.descriptionView.setText(Html.fromHtml(Jsoup.parse(items.get(position).iconUrl.trim()).text().trim(), Html.FROM_HTML_MODE_LEGACY));
        else
            viewHolder.descriptionView.setText(Html.fromHtml(Jsoup.parse(items.get(position).caption.trim().replaceAll("<.*?>","")).text().trim(), Html.FROM_HTML_MODE_LEGACY));


        // A non-empty code is not enough on its own: the player is used only if an id can be
        // extracted from it, and otherwise the row falls back to the thumbnail.
        if(AppUtils.isNotEmpty(items.get(position).code)) {
            String videoID = AppUtils.extractVideoId(items.get(position).code);
            boolean isIdExtracted = AppUtils.isNotEmpty(videoID);
            if (isIdExtracted) {
                viewHolder.thumbnail.setVisibility(View.GONE);
                viewHolder.youtubePlayer.setVisibility(View.VISIBLE);

                // The player receives the extracted id, the host fragment and the imageLoader
                // defined above.
                viewHolder.youtubePlayer.initPlayer(
                        "YOUR_YOUTUBE_API_KEY",
                        videoID,
                        "https://cdn.rawgit.com/flipkart-incubator/inline-youtube-view/60bae1a1/youtube-android/youtube_iframe_player.html",
                        2,
                        null,
                        fragment,
                        imageLoader
                );

            }
            else {
                String imagePath;

                viewHolder.thumbnail.setVisibility(View.VISIBLE);
                viewHolder.youtubePlayer.setVisibility(View.GONE);

                if (AppUtils.isNotEmpty(items.get(position).detail)) {
                    imagePath = items.get(position).detail;
                    // The spinner is shown before the load starts and hidden by the callback on
                    // success or failure; a failed load shows the blog icon.
                    viewHolder.progressBar.setVisibility(View.VISIBLE);
                    Picasso.get()
                            .load(imagePath)
                            .into(viewHolder.thumbnail, new VideoThumbCallback(this, viewHolder));
                }else {
                    // With no image URL the spinner is hidden at once and the blog icon loads with
                    // no callback.
                    EditTextHelper.setVisibilityAndLoad(viewHolder.progressBar, View.GONE, R.drawable.app_icon_blog)
                            .into(viewHolder.thumbnail, null);
                }
            }
        }
        else {
            // With no code the row always uses the thumbnail, by the same steps as above but with
            // FallbackThumbCallback.
            String imagePath;

            viewHolder.thumbnail.setVisibility(View.VISIBLE);
            viewHolder.youtubePlayer.setVisibility(View.GONE);

            if (AppUtils.isNotEmpty(items.get(position).detail)) {
                imagePath = items.get(position).detail;
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                Picasso.get()
                        .load(imagePath)
                        .into(viewHolder.thumbnail, new FallbackThumbCallback(this, viewHolder));
            }
            else {
                EditTextHelper.setVisibilityAndLoad(viewHolder.progressBar, View.GONE, R.drawable.app_icon_blog)
                        .into(viewHolder.thumbnail, null);
            }
        }

        // Opens the details fragment for the clicked item.
        viewHolder.itemView.setOnClickListener(new VideoClickListener(this, position));

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without attaching to the parent, as RecyclerView attaches them itself.
        View root = inflater.inflate(R.layout.item_distance_healing_video_row, parent, false);
        return new VideoViewHolder(root);
    }
    /**
     * Each position is its own view type, so RecyclerView reuses a holder, player included, only
     * for the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

}
