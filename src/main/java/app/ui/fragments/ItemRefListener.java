package app.ui.fragments;

import app.adapters.CategoryAdapter;

/**
 * Hands the owning VaultFragment to the vault item click handler (VaultItemClickListener), which
 * opens the clicked item in the player.
 */
public final class ItemRefListener implements CategoryAdapter.CategoryClickListener {

    public final VaultFragment vaultFragment;

    public ItemRefListener(VaultFragment vaultFragment) {
        this.vaultFragment = vaultFragment;
    }
}
