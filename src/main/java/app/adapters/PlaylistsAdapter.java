/*
 * Lists playlists from a playlist response, each row showing a title and a horizontal strip of its
 * items. The list is taken from the response at construction and may be null, which yields zero
 * rows. Each bind sorts the playlist's items with PlaylistPositionComparator, builds a fresh
 * PlaylistContentAdapter for them and passes on childListener if set. It wires the title to a
 * popup menu listener and the see-all label to its own listener, both carrying the playlist id and
 * row position.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.responsesBody.GetAllPlaylistResponseNew;
import com.cyvolia.infinityapp.responsesBody.PlaylistData;

import java.util.Collections;
import java.util.List;
import androidx.fragment.app.FragmentActivity;

public class PlaylistsAdapter extends RecyclerView.Adapter {

    public final FragmentActivity activity;
    public List<PlaylistData> playlists;
    public PlaylistContentAdapter.OnContentClickListener childListener;
    public PlaylistItemListener listener;

    public PlaylistsAdapter(FragmentActivity activity, GetAllPlaylistResponseNew response) {
        this.activity = activity;
        this.playlists = response.getPlaylistData();
    }

    @Override
    public int getItemCount() {
        // A response without playlist data gives a null list, so the count guards it rather than
        // throwing.
        if (playlists == null) {
            return 0;
        }
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;
        if (playlists != null) {
            playlistViewHolder.titleView.setText(playlists.get(position).getName());
            final long playlistId = playlists.get(position).getId();
            List contentResponses = playlists.get(position).getPlaylistContentResponses();
            if (contentResponses != null) {
                // Collections.sort reorders the returned list in place before the child adapter
                // sees it; a null list is passed on unsorted.
                Collections.sort(contentResponses, PlaylistPositionComparator.INSTANCE);
            }
            // A new child adapter and layout manager are created on every bind, so a recycled row
            // never shows the previous playlist's items.
            PlaylistContentAdapter contentAdapter = new PlaylistContentAdapter(activity, contentResponses, playlistId);
            playlistViewHolder.contentList.setAdapter(contentAdapter);
            playlistViewHolder.contentList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            PlaylistContentAdapter.OnContentClickListener childListener = this.childListener;
            // A null childListener leaves the child adapter's own listener untouched.
            if (childListener != null) {
                contentAdapter.listener = childListener;
            }
            playlistViewHolder.seeAllView.setOnClickListener(new PlaylistSeeAllClickListener(this, playlistId, position));
            playlistViewHolder.titleView.setOnClickListener(new ShowPopupMenuListener(this, playlistViewHolder, playlistId, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating from the parent's context gives rows the hosting theme; attachToRoot is false
        // because RecyclerView adds the view.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.adapter_vault_playlist, parent, false);
        return new PlaylistViewHolder(view);
    }

    public interface PlaylistItemListener {

    }

    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView seeAllView;
        public final RecyclerView contentList;

        public PlaylistViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.textTitle);
            seeAllView = itemView.findViewById(R.id.textSeeAll);
            ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
            contentList = itemView.findViewById(R.id.recyclerDashboard);
            LinearLayout mainView = itemView.findViewById(R.id.linearMainView);
        }
    }
}
