package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.InteractiveListingFragment;

/**
 * Opens the interactive listing with a fixed title and an empty second argument; the header and
 * home layout visibility are left untouched.
 */
public final class InteractivesClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public InteractivesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.showHomeFragment();
        MainActivity.drawerLayout.b(8388611);

        // The title is a literal, not a string resource, so it is not localized.
        InteractiveListingFragment interactiveListingFragment = new InteractiveListingFragment("Interactives", "");
        e.m.b.q fragmentManager = this.activity.getSupportFragmentManager();
        e.m.b.a transaction = new e.m.b.a(fragmentManager);
        transaction.h(R.id.fragment_container, interactiveListingFragment);
        transaction.d(null);
        transaction.e();
    }
}
