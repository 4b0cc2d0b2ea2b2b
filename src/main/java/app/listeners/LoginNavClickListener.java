/*
 * Drawer click handler that closes the drawer and starts LoginActivity above the main activity. It
 * makes no network check and changes no fragment.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;
import androidx.core.view.GravityCompat;

public class LoginNavClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public LoginNavClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        Intent loginActivity = new Intent(activity, LoginActivity.class);
        activity.startActivity(loginActivity);
    }
}
