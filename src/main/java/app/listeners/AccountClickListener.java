/*
 * Opens the challenges screen from the drawer, but only for online users whose subscription status
 * reads active. Every click first shows the home fragment and closes the drawer. Offline users get
 * the no-internet dialog, and online users without an active status get the upgrade dialog. On
 * success, InfinityChallengesFragment replaces the container content and goes on the back stack.
 */
package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.session.AppUtils;
import app.session.NetworkUtils;
import app.ui.fragments.InfinityChallengesFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;

public class AccountClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public AccountClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        String logTag = MainActivity.logTag;

        activity.showHomeFragment();
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        if (NetworkUtils.isNetworkAvailable(activity)) {
            // The emptiness check runs first, and && skips equalsIgnoreCase when it fails. The
            // compare ignores case, so "Active" or "ACTIVE" pass while "inactive" shows the
            // upgrade dialog.
            if (AppUtils.isNotEmpty(activity.subscriptionStatus) && activity.subscriptionStatus.equalsIgnoreCase(
                    "active")) {
                InfinityChallengesFragment infinityChallengesFragment = new InfinityChallengesFragment();
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.fragment_container, infinityChallengesFragment);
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
