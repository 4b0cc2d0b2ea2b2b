/*
 * Hides the playlist screen's tutorial overlay on click, reading that view through the owning
 * fragment each time.
 */
package app.ui.fragments;

import android.view.View;

public final class HideViewClickListener implements View.OnClickListener {

    public final PlaylistContentFragment owner;

    public HideViewClickListener(PlaylistContentFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        owner.tutorialLayout.setVisibility(View.GONE);
    }

}
