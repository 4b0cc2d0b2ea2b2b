/*
 * Click handler that shows the home fragment and closes the drawer at its start edge; it never
 * opens the drawer.
 */
package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.activities.MainActivity;
import androidx.core.view.GravityCompat;

public class DrawerToggleClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public DrawerToggleClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showHomeFragment();
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);
    }
}
