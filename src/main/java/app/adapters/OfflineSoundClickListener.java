package app.adapters;

import android.view.View;

/**
 * Click handler that picks a playlist in the offline sound dialog
 */
public final class OfflineSoundClickListener implements View.OnClickListener {
    public final VaultsAdapter adapter;
    public final int position;

    public OfflineSoundClickListener(VaultsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    /**
     * Passes only the position; the picker's listener must be set before clicks or this throws.
     */
    @Override
    public final void onClick(View v) {
        adapter.listener.onItemSelected(position);
    }
}
