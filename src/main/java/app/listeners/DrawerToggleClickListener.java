package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.activities.MainActivity;
import androidx.core.view.GravityCompat;

/**
 * Same behaviour as the other drawer reset handlers: home fragment, then close the drawer.
 */
public class DrawerToggleClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public DrawerToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String logTag = MainActivity.logTag;

        MainActivity activity = this.activity;
        activity.showHomeFragment();
        // 8388611 is Gravity.START.
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);
    }
}
