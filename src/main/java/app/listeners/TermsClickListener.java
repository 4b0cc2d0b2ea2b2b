package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.session.AppUtils;
import app.session.NetworkUtils;
import app.ui.fragments.StaticPageFragment;

/**
 * Opens the terms page by slug, only when online.
 */
public class TermsClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public TermsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Drawer closes before the network check, so it closes even when offline.
        MainActivity.drawerLayout.b(8388611);

        if (NetworkUtils.isNetworkAvailable(activity)) {

            activity.showHomeFragment();

            String tag = AppUtils.TAG;
            // The slug picks which static page to load.
            StaticPageFragment staticPageFragment = new StaticPageFragment("smh-app-terms-and-conditions");
            e.m.b.q fragmentManager = activity.getSupportFragmentManager();
            e.m.b.a transaction = new e.m.b.a(fragmentManager);
            transaction.h(R.id.fragment_container, staticPageFragment);
            transaction.d(null);
            transaction.e();

            MainActivity.homeLayout.setVisibility(View.VISIBLE);
            MainActivity.addButton.setVisibility(View.GONE);
        }
        else
        {
            // Offline: no navigation happens, only the dialog.
            AppUtils.showNoNetworkDialog(activity);
        }
    }
}
