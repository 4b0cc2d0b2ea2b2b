/*
 * Holds a final reference to its owning PlaylistFragment and serves as a PlaylistContentAdapter
 * content-click listener.
 */
package app.ui.fragments;

import app.adapters.PlaylistContentAdapter;

public final class OwnerBoundListener implements PlaylistContentAdapter.OnContentClickListener {
    public final PlaylistFragment owner;

    public OwnerBoundListener(final PlaylistFragment owner) {
        this.owner = owner;
    }
}
