package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.CountryPickerHost;

/**
 * Opens the country picker host as a back-stack entry, leaving home layout visible and add button
 * hidden.
 */
public class DetailsClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DetailsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String logTag = MainActivity.logTag;

        activity.showHomeFragment();
        MainActivity.drawerLayout.b(8388611);

        // Despite the listener name, the fragment shown is the country picker.
        CountryPickerHost countryListFragment = new CountryPickerHost();
        e.m.b.q fragmentManager = activity.getSupportFragmentManager();
        e.m.b.a transaction = new e.m.b.a(fragmentManager);
        transaction.h(R.id.fragment_container, countryListFragment);
        transaction.d(null);
        transaction.e();

        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
    }
}
