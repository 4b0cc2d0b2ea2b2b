package app.ui.fragments;

import android.view.View;

import app.adapters.CategoryAdapter;

/**
 * Sends the clicked category index to the owning VaultFragment.
 */
public final class ItemRefListener implements CategoryAdapter.CategoryClickListener {

    public final VaultFragment vaultFragment;

    public ItemRefListener(VaultFragment vaultFragment) {
        this.vaultFragment = vaultFragment;
    }

    public final void onCategoryClickListener(View view, int i) {
        VaultFragment.notifyCategoryButtonClick(this.vaultFragment, i);
    }
}
