/*
 * Opens the membership screen from the drawer. It shows the home fragment, closes the drawer and
 * replaces the container with a new MembershipFragment on the back stack. It then shows the home
 * layout and hides the add button.
 */
package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.MembershipFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;

public class ModuleClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ModuleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showHomeFragment();
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        MembershipFragment membershipFragment = new MembershipFragment();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace clears the container before adding, whereas HomeDialogListener adds the same
        // fragment type on top of what is already there.
        transaction.replace(R.id.fragment_container, membershipFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
    }
}
