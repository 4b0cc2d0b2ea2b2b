/*
 * Lists the meditations saved in one vault, showing each one's name and a poster image read from
 * app storage. A row tap goes to VaultOpenListener and a tap on the heart area goes to
 * VaultRemoveListener. Each listener is built with this adapter and the row position, so it can
 * use the adapter's public activity, items, totalText and layoutMode. Binding reads only local
 * files.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

import app.models.VaultItem;
import app.session.AppUtils;

/**
 * The offline meditations of one vault. A row opens the player on the stored files; its heart
 * removes the meditation from the vault.
 */
public class VaultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final FragmentActivity activity;
    public final List<VaultItem> items;
    /** Shown when the last row is removed. */
    public final TextView totalText;
    /** The id of the vault these rows belong to. */
    public final int layoutMode;

    public VaultAdapter(FragmentActivity activity, List<VaultItem> items, TextView totalText, int layoutMode) {
        this.activity = activity;
        this.items = items;
        this.totalText = totalText;
        this.layoutMode = layoutMode;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_play_list_row, parent, false);
        return new VaultViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        VaultViewHolder viewHolder = (VaultViewHolder) holder;
        viewHolder.titleText.setText(items.get(position).meditationName);
        // The poster was saved next to the audio when the meditation was downloaded.
        File image = new File(AppUtils.getStorageDir("/Images", activity), items.get(position).imagePath);
        // The spinner is hidden at once because the image is a local file and no callback is given
        // to Picasso to hide it later.
        viewHolder.progressBar.setVisibility(View.GONE);
        // A missing or unreadable file falls back to app_icon_grid. fit() makes Picasso wait until
        // the ImageView has been measured, then scale to its size.
        Picasso.get().load(image).error(R.drawable.app_icon_grid).fit().centerCrop().into(viewHolder.image);

        // Both listeners capture the bind-time position, so removing a row must rebind the rows
        // after it, or their taps hit shifted items.
        viewHolder.itemView.setOnClickListener(new VaultOpenListener(this, position));
        viewHolder.removeLayout.setOnClickListener(new VaultRemoveListener(this, position));
    }

    public static class VaultViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final ProgressBar progressBar;
        public final RelativeLayout removeLayout;
        public final TextView titleText;

        public VaultViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.imgMorning);
            progressBar = v.findViewById(R.id.progress_bar);
            removeLayout = v.findViewById(R.id.relativePlayList);
            titleText = v.findViewById(R.id.textTitle);
        }
    }
}
