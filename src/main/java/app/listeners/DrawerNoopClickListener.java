/*
 * Click handler that closes the drawer at its start edge and does nothing else to fragments or
 * layouts.
 */
package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.activities.MainActivity;
import androidx.core.view.GravityCompat;

public class DrawerNoopClickListener implements View.OnClickListener {

    public DrawerNoopClickListener(MainActivity activity) {
    }

    @Override
    public void onClick(View view) {
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);
    }
}
