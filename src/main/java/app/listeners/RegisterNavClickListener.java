/*
 * Drawer click handler that closes the drawer and starts RegistrationActivity above the main
 * activity. It makes no network check and leaves the fragment container and home layout as they
 * were.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.cyvolia.infinityapp.activities.MainActivity;
import com.cyvolia.infinityapp.activities.RegistrationActivity;
import androidx.core.view.GravityCompat;

public class RegisterNavClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public RegisterNavClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        Intent registerActivity = new Intent(activity, RegistrationActivity.class);
        activity.startActivity(registerActivity);
    }
}
