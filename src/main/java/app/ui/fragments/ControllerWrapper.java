package app.ui.fragments;

import app.adapters.PlaylistAdapter3;

public class ControllerWrapper implements PlaylistAdapter3.PlaylistItemListener {
    public final PlaylistFragment controller;

    public ControllerWrapper(PlaylistFragment controller) {
        this.controller = controller;
    }
}
