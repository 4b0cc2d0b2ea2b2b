package app.ui.fragments;

import app.adapters.VaultPlaylistAdapter;

/**
 * Links the vault rows' "see all", edit and delete actions back to the VaultFragment that owns
 * them.
 */
public final class PlaybackCallbackOwner implements VaultPlaylistAdapter.VaultPlaylistListener {

    public final VaultFragment owner;

    /**
     * The reference is final, so one instance serves one VaultFragment.
     */
    public PlaybackCallbackOwner(VaultFragment owner) {
        this.owner = owner;
    }
}
