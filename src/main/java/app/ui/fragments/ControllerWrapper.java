/*
 * Holds a PlaylistFragment so it can be passed wherever a PlaylistsAdapter.PlaylistItemListener is
 * expected.
 */
package app.ui.fragments;

import app.adapters.PlaylistsAdapter;

public class ControllerWrapper implements PlaylistsAdapter.PlaylistItemListener {
    public final PlaylistFragment controller;

    public ControllerWrapper(PlaylistFragment controller) {
        this.controller = controller;
    }
}
