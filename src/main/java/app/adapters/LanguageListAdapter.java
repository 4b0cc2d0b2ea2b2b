/*
 * Shows Blog entries in item_light_language_list rows with a title, a summary, an image and a
 * heart marker. The title and summary are rendered from HTML; the summary prefers the excerpt and
 * otherwise uses the content with its tags stripped. A non-empty imageUrl is loaded through
 * Picasso with a spinner; otherwise EditTextHelper loads the app icon. The heart is pink and the
 * playlist layout visible only when addedToPlaylist is "yes" ignoring case. Each row click goes to
 * a LightLanguageClickListener with the row index.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;
import app.models.Blog;
import app.session.AppUtils;
import common.helpers.EditTextHelper;

import java.util.ArrayList;
import com.squareup.picasso.Picasso;
import androidx.fragment.app.FragmentActivity;

public class LanguageListAdapter extends RecyclerView.Adapter {

    public final FragmentActivity activity;
    public final ArrayList<Blog> items;
    public final String title;
    public final String subtitle;
    /**
     * Obtained once from the activity's system service and reused by onCreateViewHolder.
     */
    public final LayoutInflater inflater;


    public LanguageListAdapter(FragmentActivity applicationContext, ArrayList<Blog> items, String title, String subtitle) {
        this.activity = applicationContext;
        this.items = items;
        this.title = title;
        this.subtitle = subtitle;
        this.inflater = (LayoutInflater) activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);


    }

    @Override
    public int getItemCount() {
        // Unlike CategoryAdapter there is no null check, so items must be non-null.
        return items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        LanguageViewHolder gridViewHolder = (LanguageViewHolder) holder;
        // title must be non-null; it is trimmed before HTML parsing.
        gridViewHolder.titleText.setText(Html.fromHtml(items.get(i).title.trim(), Html.FROM_HTML_MODE_LEGACY));
        // The excerpt is tested after trimming, so a whitespace-only excerpt falls back to the
        // content. The content has tags removed with the non-greedy pattern "<.*?>", so "<p>Hi
        // <b>you</b></p>" becomes "Hi you", and then goes through fromHtml, which still decodes
        // entities such as "&amp;".
        if (AppUtils.isNotEmpty(items.get(i).excerpt.trim()))
            gridViewHolder.descriptionText.setText(Html.fromHtml(items.get(i).excerpt.trim(), Html.FROM_HTML_MODE_LEGACY));
        else
            gridViewHolder.descriptionText.setText(Html.fromHtml(items.get(i).content.trim().replaceAll("<.*?>", ""), Html.FROM_HTML_MODE_LEGACY));


        if (AppUtils.isNotEmpty(items.get(i).imageUrl)) {
            // CENTER_INSIDE is applied before the remote load so the downloaded image keeps its
            // proportions inside the view.
            gridViewHolder.image.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            gridViewHolder.progressBar.setVisibility(View.VISIBLE);
            Picasso.get().load(items.get(i).imageUrl).
                    into(gridViewHolder.image, new ThumbnailLoadCallback(gridViewHolder.progressBar, gridViewHolder.image, R.drawable.app_icon));

        } else {
            // No-image case: GONE and app_icon are passed to EditTextHelper.setVisibilityAndLoad,
            // and the returned request is loaded into the image with no callback.
            EditTextHelper.setVisibilityAndLoad(gridViewHolder.progressBar, View.GONE, R.drawable.app_icon)
                    .into(gridViewHolder.image, null);
        }

        // A null or empty addedToPlaylist is treated the same as any value other than "yes": white
        // heart, playlist layout hidden.
        if (AppUtils.isNotEmpty(items.get(i).addedToPlaylist)) {
            if (items.get(i).addedToPlaylist.equalsIgnoreCase("yes")) {
                EditTextHelper.setImageBackground(activity, R.drawable.icon_heart_pink, gridViewHolder.playlistIcon);

                gridViewHolder.playlistLayout.setVisibility(View.VISIBLE);

            } else {
                EditTextHelper.setImageBackground(activity, R.drawable.icon_heart_white, gridViewHolder.playlistIcon);

                gridViewHolder.playlistLayout.setVisibility(View.GONE);
            }
        } else {

            EditTextHelper.setImageBackground(activity, R.drawable.icon_heart_white, gridViewHolder.playlistIcon);

            gridViewHolder.playlistLayout.setVisibility(View.GONE);
        }

        // The listener is rebuilt on each bind so it carries the current row index.
        gridViewHolder.itemView.setOnClickListener(new LightLanguageClickListener(this, i));

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Uses the inflater cached in the constructor; attachToRoot is false because RecyclerView
        // adds the view.
        View v = inflater.inflate(R.layout.item_light_language_list, viewGroup, false);
        return new LanguageViewHolder(v);
    }


    /**
     * Caches the six child views of one inflated row for reuse across binds.
     */
    public class LanguageViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ProgressBar progressBar;
        public final TextView titleText;
        public final TextView descriptionText;
        public final RelativeLayout playlistLayout;
        public final ImageView playlistIcon;

        public LanguageViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.imgBlogImage);
            progressBar = v.findViewById(R.id.progress_bar);
            titleText = v.findViewById(R.id.txt_Title);
            descriptionText = v.findViewById(R.id.txt_Description);
            playlistLayout = v.findViewById(R.id.relativePlayList);
            playlistIcon = v.findViewById(R.id.imgPlayList);

        }
    }
}
