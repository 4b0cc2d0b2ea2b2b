/*
 * Lists vaults read from StarMagicDbHelper, each row showing its caption above a horizontal
 * RecyclerView of that vault's meditations. The vault list is read once in the constructor, while
 * each bind queries getMeditationsByVault for the row's id and wraps the result in a fresh
 * CategoryAdapter. A row's "see all" text goes to VaultDetailClickListener, and its title goes to
 * VaultMenuClickListener.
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
import app.models.Counter;
import app.models.VaultItem;
import app.session.StarMagicDbHelper;

import java.util.List;
import androidx.fragment.app.FragmentActivity;

public class VaultPlaylistAdapter extends RecyclerView.Adapter {

    public final FragmentActivity activity;
    public final List<Counter> playlists;
    public final StarMagicDbHelper source;
    /**
     * Set this before rows bind, since only rows bound after the assignment pass it to their
     * CategoryAdapter.
     */
    public CategoryAdapter.CategoryClickListener categoryListener;
    public VaultPlaylistListener listener;

    public VaultPlaylistAdapter(FragmentActivity context, StarMagicDbHelper source) {
        this.activity = context;
        // Read once here; the adapter keeps this list for its lifetime.
        this.playlists = source.getAllVaults();

        List<VaultItem> items = source.getAllMeditations();
        this.source = source;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_vault_playlist, viewGroup, false);
        return new VaultViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        VaultViewHolder playlistHolder = (VaultViewHolder) holder;
        // With a null source or vault list, the row is left unbound.
        if (source != null && playlists != null) {
            playlistHolder.titleText.setText(playlists.get(position).caption);

            // The Counter's count field is used as the vault id and its caption as the row title.
            int playlistId = playlists.get(position).count;
            // Creating the adapter and layout manager on every bind means each rebind runs a new
            // database query for that vault.
            CategoryAdapter categoryAdapter = new CategoryAdapter(activity, source.getMeditationsByVault(playlistId), playlistId);

            playlistHolder.recyclerView.setAdapter(categoryAdapter);
            playlistHolder.recyclerView.setLayoutManager(
                    new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
            // Passed on only when set; otherwise the inner adapter's listener stays null.
            if (categoryListener != null)
                categoryAdapter.listener = categoryListener;

            playlistHolder.seeAllText.setOnClickListener(new VaultDetailClickListener(this, playlistId));
            // The menu listener also gets the holder and position along with the vault id.
            playlistHolder.titleText.setOnClickListener(new VaultMenuClickListener(this,
                    playlistHolder, playlistId, position));
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows.
        return playlists == null ? 0 : playlists.size();
    }

    public static class VaultViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleText;
        public final RecyclerView recyclerView;
        public final TextView seeAllText;

        public VaultViewHolder(View v) {
            super(v);
            titleText = v.findViewById(R.id.textTitle);
            seeAllText = v.findViewById(R.id.textSeeAll);

            ProgressBar progressBar = v.findViewById(R.id.progressBar);
            recyclerView = v.findViewById(R.id.recyclerDashboard);
            LinearLayout linearMainView = v.findViewById(R.id.linearMainView);
        }
    }

    public interface VaultPlaylistListener {

    }
}
