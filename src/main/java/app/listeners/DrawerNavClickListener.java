/*
 * Click handler that shows the home fragment, then closes the drawer at its start edge; no other
 * screen is opened.
 */
package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.activities.MainActivity;
import androidx.core.view.GravityCompat;

public class DrawerNavClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public DrawerNavClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showHomeFragment();
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);
    }
}
