/*
 * Click listener that hides the tutorialView of its MyVaultFragment; the value 8 is View.GONE.
 */
package app.ui.fragments;

import android.view.View;

public final /* synthetic */ class HideOnClickListener implements View.OnClickListener {
    public final /* synthetic */ MyVaultFragment owner;

    public /* synthetic */ HideOnClickListener(MyVaultFragment myVaultFragment) {
        this.owner = myVaultFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.owner.tutorialView.setVisibility(8);
    }
}
