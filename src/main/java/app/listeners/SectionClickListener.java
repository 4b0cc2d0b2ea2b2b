/*
 * Shows the home fragment, closes the drawer, then swaps a new HomeFragment into the container and
 * hides both the home layout and the add button.
 */
package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.HomeFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;

public class SectionClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public SectionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showHomeFragment();
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        HomeFragment homeFragment = new HomeFragment();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, homeFragment);
        // There is no addToBackStack here, so back does not restore what the container held before
        // this replace.
        transaction.commit();

        MainActivity.homeLayout.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.GONE);
    }
}
