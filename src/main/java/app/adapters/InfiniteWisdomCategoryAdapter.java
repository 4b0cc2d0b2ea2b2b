/*
 * Shows a list of Link items as cards in item_infinitewisdomcategory_list, each with a title and
 * an image from Picasso or the app icon. Every card tap goes to PremiumGateClickListener with this
 * adapter and the position fixed at bind.
 */
package app.adapters;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;

import common.helpers.EditTextHelper;
import app.models.Link;
import app.session.AppUtils;

import java.util.ArrayList;
import com.squareup.picasso.Picasso;
import androidx.fragment.app.FragmentActivity;

public class InfiniteWisdomCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final FragmentActivity activity;
    public final LayoutInflater inflater;
    public final ArrayList<Link> items;
    public String label;

    public InfiniteWisdomCategoryAdapter(FragmentActivity activity, ArrayList<Link> items) {
        this.activity = activity;
        this.items = items;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final ImageView image;
        public final ProgressBar progressBar;
        public final TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.imgInfiniteWisdomImage);
            progressBar = itemView.findViewById(R.id.progress_bar);
            title = itemView.findViewById(R.id.txt_Title);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int i) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        // The card title comes from the link's url field, trimmed and parsed as HTML in legacy
        // mode so tags and entities render as styled text; url must be non-null for trim.
        Spanned title = Html.fromHtml(items.get(i).url.trim(), Html.FROM_HTML_MODE_LEGACY);
        viewHolder.title.setText(title);

        String posterImage = items.get(i).image;
        if (AppUtils.isNotEmpty(posterImage)) {
            // Unlike FavoriteAdapter, this load applies no fit, and the fallback passed to
            // ThumbnailLoadCallback is app_icon rather than the grid icon.
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            Picasso.get()
                    .load(items.get(i).image)
                    .into(viewHolder.image, new ThumbnailLoadCallback(viewHolder.progressBar, viewHolder.image, R.drawable.app_icon));
        }
        else {
            // The empty-image path hands GONE and app_icon to EditTextHelper and loads its
            // returned request into the image without a callback.
            EditTextHelper.setVisibilityAndLoad(viewHolder.progressBar, View.GONE, R.drawable.app_icon)
                    .into(viewHolder.image, null);
        }

        viewHolder.itemView.setOnClickListener(new PremiumGateClickListener(this, i));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without attaching to the parent, because RecyclerView adds them
        // itself.
        View view = inflater.inflate(R.layout.item_infinitewisdomcategory_list, parent, false);
        return new ViewHolder(view);
    }

}
