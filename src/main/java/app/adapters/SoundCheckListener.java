/*
 * Keeps PlaylistSelectAdapter.selectedIds in step with a check box. The box's checked state after
 * the click decides whether the id of the playlist at position is added or removed. The optional
 * listener is then told through onSelect or onUnSelect with the same id.
 */
package app.adapters;

import android.view.View;
import android.widget.CheckBox;

/**
 * Click handler for the playlist check boxes
 */
public final class SoundCheckListener implements View.OnClickListener {
    public final PlaylistSelectAdapter adapter;
    public final int position;

    public SoundCheckListener(PlaylistSelectAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The cast requires this listener to be set only on CheckBox views. By the time onClick
        // runs, the box has already toggled, so isChecked is the new state.
        CheckBox checkBox = (CheckBox) v;
        if (checkBox.isChecked()) {
            adapter.selectedIds.add(adapter.playlists.get(position).getId());
            // The listener may be null, in which case only selectedIds changes.
            if (adapter.listener != null) adapter.listener.onSelect(adapter.playlists.get(position).getId());
        } else {
            adapter.selectedIds.remove(adapter.playlists.get(position).getId());
            if (adapter.listener != null) adapter.listener.onUnSelect(adapter.playlists.get(position).getId());
        }
    }
}
