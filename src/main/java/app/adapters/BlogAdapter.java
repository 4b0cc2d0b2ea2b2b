/*
 * Binds a list of blog posts into RecyclerView rows that show a rendered title, a plain-text
 * summary, and either an inline YouTube player or a Picasso-loaded thumbnail. For each row,
 * onBindViewHolder picks the media branch from the post's video URL and image URL. It hands
 * thumbnail loads to BlogImageCallback or ThumbnailImageCallback, which hide the row's progress
 * bar and fall back to the blog icon, and it attaches an OpenFragmentClickListener carrying the
 * row position. Rows are inflated in onCreateViewHolder, and BlogViewHolder caches their child
 * views.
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
import androidx.recyclerview.widget.RecyclerView;

import com.flipkart.youtubeview.YouTubePlayerView;
import com.flipkart.youtubeview.models.ImageLoader;
import com.cyvolia.infinityapp.R;

import app.models.Blog;
import app.session.AppUtils;

import java.util.ArrayList;

import common.helpers.EditTextHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import androidx.fragment.app.FragmentActivity;
import org.jsoup.Jsoup;

public class BlogAdapter extends RecyclerView.Adapter {

    public final Fragment fragment;
    public final FragmentActivity activity;
    public final ArrayList<Blog> blogs;
    public final LayoutInflater inflater;
    public boolean enabled;
    // The block (category) slug the posts were loaded for; blog details are fetched within it.
    public final String categoryId;
    // Loads the video thumbnails shown by the inline YouTube player
    public ImageLoader imageLoader = new ImageLoader() {
        @Override
        public void loadImage(ImageView imageView, String url, int width, int height) {
            RequestCreator request = Picasso.get().load(url);
            request.resize(height, width);
            // Picasso's centerCrop only works once a target size is set, so it must follow the
            // resize call.
            request.centerCrop();
            request.into(imageView, null);
        }
    };

    /**
     * The title argument is accepted but not stored; enabled stays false with this constructor.
     */
    public BlogAdapter(Fragment fragment, FragmentActivity activity, ArrayList<Blog> blogs, String categoryId, String title) {
        this.fragment = fragment;
        this.activity = activity;
        this.blogs = blogs;
        this.categoryId = categoryId;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public BlogAdapter(Fragment fragment, FragmentActivity activity, ArrayList<Blog> blogs, String categoryId, String title, boolean enabled) {
        this.fragment = fragment;
        this.activity = activity;
        this.blogs = blogs;
        this.categoryId = categoryId;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.enabled = enabled;
    }

    @Override
    public int getItemCount() {
        return blogs.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BlogViewHolder blogViewHolder = (BlogViewHolder) holder;
        // Titles may carry HTML entities or tags, so they are rendered through Html.fromHtml
        // rather than set as raw text.
        blogViewHolder.titleView.setText(Html.fromHtml(blogs.get(position).title.trim(), Html.FROM_HTML_MODE_LEGACY));
        // The summary prefers the excerpt, and the full content is used only when the trimmed
        // excerpt is empty.
        if (AppUtils.isNotEmpty(blogs.get(position).excerpt.trim())) {
            blogViewHolder.descriptionView.setText(Html.fromHtml(Jsoup.parse(blogs.get(position).excerpt.trim()).text().trim(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            // Tags are stripped with a non-greedy regex before Jsoup decodes what remains, e.g.
            // content "<b>New</b> &amp; notable" becomes "New & notable".
            blogViewHolder.descriptionView.setText(Html.fromHtml(Jsoup.parse(blogs.get(position).content.trim().replaceAll("<.*?>","")).text().trim(), Html.FROM_HTML_MODE_LEGACY));
        }
        // A non-empty video URL selects the player branch, but only if an ID can be pulled from
        // it; otherwise the row falls back to the image thumbnail.
        if (AppUtils.isNotEmpty(blogs.get(position).videoUrl)) {
            String videoId = AppUtils.extractVideoId(blogs.get(position).videoUrl);
            if (!AppUtils.isNotEmpty(videoId)) {
                // Visibility of both views is set on every bind because rows are recycled and may
                // still show the other media from a previous post.
                blogViewHolder.thumbnail.setVisibility(View.VISIBLE);
                blogViewHolder.videoView.setVisibility(View.GONE);
                if (AppUtils.isNotEmpty(blogs.get(position).imageUrl)) {
                    // The progress bar is shown before the load starts, and BlogImageCallback
                    // hides it on success or error.
                    blogViewHolder.progressBar.setVisibility(View.VISIBLE);
                    Picasso.get().load(blogs.get(position).imageUrl).into(blogViewHolder.thumbnail, new BlogImageCallback(this, blogViewHolder));
                } else {
                    // With no image URL, the helper is given the progress bar, GONE and the blog
                    // icon, and the request it returns is loaded straight into the thumbnail.
                    RequestCreator builder = EditTextHelper.setVisibilityAndLoad(blogViewHolder.progressBar, View.GONE, R.drawable.app_icon_blog);
                    builder.into(blogViewHolder.thumbnail, null);
                }
            } else {
                blogViewHolder.thumbnail.setVisibility(View.GONE);
                blogViewHolder.videoView.setVisibility(View.VISIBLE);
                // The player is handed the hosting fragment and this adapter's imageLoader, which
                // loads its preview image.
                blogViewHolder.videoView.initPlayer("YOUR_YOUTUBE_API_KEY", videoId, "https://cdn.rawgit.com/flipkart-incubator/inline-youtube-view/60bae1a1/youtube-android/youtube_iframe_player.html", 2, null, fragment, imageLoader);
            }
        } else {
            blogViewHolder.thumbnail.setVisibility(View.VISIBLE);
            blogViewHolder.videoView.setVisibility(View.GONE);
            if (AppUtils.isNotEmpty(blogs.get(position).imageUrl)) {
                // Images for posts without a video are scaled to fit inside the thumbnail without
                // cropping.
                blogViewHolder.thumbnail.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                blogViewHolder.progressBar.setVisibility(View.VISIBLE);
                // ThumbnailImageCallback hides the progress bar when the load ends and swaps in
                // the blog icon on error.
                Picasso.get().load(blogs.get(position).imageUrl).into(blogViewHolder.thumbnail, new ThumbnailImageCallback(this, blogViewHolder));
            } else {
                RequestCreator builder = EditTextHelper.setVisibilityAndLoad(blogViewHolder.progressBar, View.GONE, R.drawable.app_icon_blog);
                builder.into(blogViewHolder.thumbnail, null);
            }
        }
        // The listener captures the position at bind time, so the list must be rebound after
        // inserts or removals for clicks to open the right post.
        blogViewHolder.itemView.setOnClickListener(new OpenFragmentClickListener(this, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent is still
        // passed so the layout's root params are honoured.
        View view = inflater.inflate(R.layout.item_free_blogs_listing, parent, false);
        return new BlogViewHolder(view);
    }

    public class BlogViewHolder extends RecyclerView.ViewHolder {
        public final YouTubePlayerView videoView;
        public final ProgressBar progressBar;
        public final ImageView thumbnail;
        public final TextView titleView;
        public final TextView descriptionView;

        public BlogViewHolder(View view) {
            super(view);
            videoView = view.findViewById(R.id.youtube_player_view);
            thumbnail = view.findViewById(R.id.imgBlogImage);
            progressBar = view.findViewById(R.id.progress_bar);
            titleView = view.findViewById(R.id.txt_Title);
            descriptionView = view.findViewById(R.id.txt_Description);
        }
    }
}
