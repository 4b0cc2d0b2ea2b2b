package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.responsesBody.GetAllPlaylistResponseNew;
import com.cyvolia.infinityapp.responsesBody.PlaylistData;

import java.util.ArrayList;
import java.util.List;

/**
 * The playlist picker of "add to playlist": one check box per playlist. Playlists that already
 * hold the sound show checked; the ids the user checks here are kept in selectedIds.
 */
public class PlaylistSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** Told about each single check or uncheck; both are optional. */
    public interface PlaylistSelectListener {
        default void onSelect(long playlistId) {
        }

        default void onUnSelect(long playlistId) {
        }
    }

    public final Context context;
    public final List<PlaylistData> playlists;
    /**
     * This holds only ids checked in this picker. A playlist that already holds the sound stays
     * checked through isChecked, even when its id is absent here.
     */
    public final List<Long> selectedIds = new ArrayList<>();
    public PlaylistSelectListener listener;

    public PlaylistSelectAdapter(Context context, GetAllPlaylistResponseNew response) {
        this.context = context;
        // The response list is used as is. If it is null, getItemCount throws.
        this.playlists = response.getPlaylistData();
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_playlist, parent, false);
        // The row view itself is the check box, so the holder needs no fields. The anonymous
        // subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckBox checkBox = (CheckBox) holder.itemView;
        checkBox.setText(playlists.get(position).getName());
        // A row is checked if the server marks it or the user ticked it here. Rebinding from
        // selectedIds keeps a recycled box from showing another row's state.
        checkBox.setChecked(playlists.get(position).isChecked || selectedIds.contains(playlists.get(position).getId()));
        // A new listener on every bind carries the row's current position.
        checkBox.setOnClickListener(new SoundCheckListener(this, position));
    }
}
