/*
 * Opens the interactive listing from the drawer. It shows the home fragment, closes the drawer,
 * then replaces the container content with an InteractiveListingFragment and pushes it on the back
 * stack. Unlike most drawer handlers here, it leaves homeLayout and addButton in whatever state
 * they were.
 */
package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.InteractiveListingFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;

public final class InteractivesClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public InteractivesClickListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.showHomeFragment();
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        // The title is the literal "Interactives" rather than a string resource, and the second
        // argument is empty.
        InteractiveListingFragment interactiveListingFragment = new InteractiveListingFragment("Interactives", "");
        FragmentManager fragmentManager = this.activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, interactiveListingFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
