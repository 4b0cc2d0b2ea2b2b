/*
 * Backs the vault picker shown when saving a meditation offline. The vault list is read from the
 * StarMagicDbHelper once, in the constructor. Each bind queries the store again to count that
 * vault's meditations, so whether a vault counts as full reflects the store at bind time. Full
 * vaults get VaultFullClickListener and the others get OfflineSoundClickListener with their
 * position.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.R;

import java.util.List;

import app.models.Counter;
import app.session.StarMagicDbHelper;

/**
 * The vault picker of an offline download: one row per vault. A full vault (21 meditations) only
 * says so; any other reports its position to the listener.
 */
public class VaultsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * listener may be left unset; nothing in this adapter calls it directly.
     */
    public interface VaultSelectionListener {
        void onItemSelected(int position);
    }

    public final Context context;
    public final StarMagicDbHelper store;
    public final List<Counter> vaults;
    public VaultSelectionListener listener;

    public VaultsAdapter(Context context, StarMagicDbHelper store) {
        this.context = context;
        this.store = store;
        // Read once, so vaults created afterwards appear only in a new adapter.
        this.vaults = store.getAllVaults();
    }

    @Override
    public int getItemCount() {
        return vaults.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_select_vault, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TextView) holder.itemView).setText(vaults.get(position).caption);
        // Counter.count holds the vault id.
        if (store.getMeditationsByVault(vaults.get(position).count).size() >= 21) {
            holder.itemView.setOnClickListener(new VaultFullClickListener(this));
        } else {
            holder.itemView.setOnClickListener(new OfflineSoundClickListener(this, position));
        }
    }
}
