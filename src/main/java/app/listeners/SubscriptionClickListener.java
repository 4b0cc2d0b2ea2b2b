/*
 * Opens InfiniteWisdomFragment from the drawer, gated on network and subscription. Every click
 * first shows the home fragment and closes the drawer. Offline shows the no-internet dialog, and
 * online without an active status shows the upgrade dialog. With an active status, the fragment
 * replaces the container on the back stack, the home layout is shown and the add button hidden.
 */
package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.session.AppUtils;
import app.session.NetworkUtils;
import app.ui.fragments.InfiniteWisdomFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;

public class SubscriptionClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public SubscriptionClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        String logTag = MainActivity.logTag;

        activity.showHomeFragment();
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        if (NetworkUtils.isNetworkAvailable(activity)) {
            // When isNotEmpty is false, && skips equalsIgnoreCase. The compare ignores case, so
            // "ACTIVE" opens the screen and "cancelled" gets the upgrade dialog.
            if (AppUtils.isNotEmpty(activity.subscriptionStatus) && activity.subscriptionStatus.equalsIgnoreCase(
                    "active")) {
                InfiniteWisdomFragment subscriptionsFragment = new InfiniteWisdomFragment();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_container, subscriptionsFragment);
                transaction.addToBackStack(null);
                transaction.commit();

                MainActivity.homeLayout.setVisibility(View.VISIBLE);
                MainActivity.addButton.setVisibility(View.GONE);
            } else {
                MainActivity.showUpgradeDialog(activity);
            }
        } else {
            AppUtils.showNoInternetDialog(activity);
        }
    }
}
