/*
 * Opens CountryPickerHost from the drawer. It shows the home fragment, closes the drawer, replaces
 * the container content with a new CountryPickerHost, then shows the home layout and hides the add
 * button.
 */
package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.CountryPickerHost;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;

public class DetailsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DetailsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showHomeFragment();
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        CountryPickerHost countryListFragment = new CountryPickerHost();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, countryListFragment);
        // Pushing with a null name lets the back button pop this transaction and bring back what
        // the container held before.
        transaction.addToBackStack(null);
        transaction.commit();

        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
    }
}
