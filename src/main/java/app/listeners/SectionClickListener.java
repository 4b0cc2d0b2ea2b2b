package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.HomeFragment;

/**
 * Shows the home fragment and hides both home layout and add button.
 */
public class SectionClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public SectionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String logTag = MainActivity.logTag;

        activity.showHomeFragment();
        MainActivity.drawerLayout.b(8388611);

        HomeFragment homeFragment = new HomeFragment();
        e.m.b.q fragmentManager = activity.getSupportFragmentManager();
        e.m.b.a transaction = new e.m.b.a(fragmentManager);
        transaction.h(R.id.fragment_container, homeFragment);
        // No back stack entry, so Back from here does not return to the previous screen.
        transaction.e();

        MainActivity.homeLayout.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.GONE);
    }
}
