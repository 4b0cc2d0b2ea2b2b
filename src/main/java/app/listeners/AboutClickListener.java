/*
 * Handles the drawer item for a server-driven content page. The drawer always closes first. With a
 * network, it shows the home fragment, starts CMSPageActivity with a fixed page slug, shows the
 * home layout and hides the add button. Offline, it shows the no-internet dialog instead.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.cyvolia.infinityapp.activities.CMSPageActivity;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.session.AppUtils;
import app.session.NetworkUtils;
import androidx.core.view.GravityCompat;

public class AboutClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public AboutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        if (NetworkUtils.isNetworkAvailable(activity)) {
            activity.showHomeFragment();

            // The page to show is chosen only by the "page_slug" extra on this intent.
            activity.startActivity(new Intent(activity, CMSPageActivity.class).putExtra("page_slug", "smh-app-about-star-magic"));

            MainActivity.homeLayout.setVisibility(View.VISIBLE);
            MainActivity.addButton.setVisibility(View.GONE);
        }
        else
        {
            AppUtils.showNoInternetDialog(activity);
        }
    }
}
