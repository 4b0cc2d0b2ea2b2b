/*
 * Renders the dashboard as a vertical list of sections, each row holding its own horizontal
 * RecyclerView. A new FavoriteAdapter over the section's items feeds that strip. The section's
 * title and subtitle are passed to FavoriteAdapter, and its token argument is an empty string. The
 * row's see-all link goes to MeditationClickListener, built with this adapter, the holder and the
 * position.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;

import java.util.ArrayList;

import app.models.Section;

/**
 * One row per dashboard section: its name, a "see all" link and a horizontal strip of its
 * meditations. A section's title holds its id and its subtitle its name.
 */
public class DashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final FragmentActivity activity;
    public final ArrayList<Section> items;

    public DashboardAdapter(FragmentActivity activity, ArrayList<Section> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_vault_playlist, parent, false);
        return new DashboardViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DashboardViewHolder viewHolder = (DashboardViewHolder) holder;
        Section section = items.get(position);
        // The subtitle is shown because the title holds the section id, not a readable name.
        viewHolder.titleView.setText(section.subtitle);
        // FavoriteAdapter reads the token from the preferences itself.
        FavoriteAdapter favoriteAdapter = new FavoriteAdapter(activity, section.items, section.title, section.subtitle, "");
        // A new layout manager and adapter are set on every bind. A recycled row therefore drops
        // the previous section's strip and its scroll position instead of showing stale items.
        viewHolder.contentList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        viewHolder.contentList.setAdapter(favoriteAdapter);
        // The position is fixed at bind time. The listener also holds the view holder, so it can
        // reach the row's views.
        viewHolder.seeAllView.setOnClickListener(new MeditationClickListener(this, viewHolder, position));
    }

    public static class DashboardViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView seeAllView;
        public final RecyclerView contentList;

        public DashboardViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textTitle);
            seeAllView = itemView.findViewById(R.id.textSeeAll);
            contentList = itemView.findViewById(R.id.recyclerDashboard);
        }
    }
}
