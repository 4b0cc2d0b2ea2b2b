package app.adapters;

import android.view.View;
import android.widget.CheckBox;

/**
 * Click handler for the playlist check boxes
 */
public final class SoundCheckListener implements View.OnClickListener {
    public final PlaylistSelectAdapter adapter;
    public final int position;

    public SoundCheckListener(PlaylistSelectAdapter a, int p) {
        adapter = a;
        position = p;
    }

    /**
     * Reads the box state after the toggle, so a checked box adds the playlist id to the shared
     * selection and notifies the listener; unchecking removes it. The listener may be null.
     */
    @Override
    public final void onClick(View v) {
        CheckBox c = (CheckBox) v;
        PlaylistSelectAdapter a = adapter;
        if (c.isChecked()) {
            a.selectedIds.add(a.playlists.get(position).getId());
            if (a.listener != null) a.listener.onSelect(a.playlists.get(position).getId());
        } else {
            a.selectedIds.remove(a.playlists.get(position).getId());
            if (a.listener != null) a.listener.onUnSelect(a.playlists.get(position).getId());
        }
    }
}
