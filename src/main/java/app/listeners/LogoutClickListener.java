/*
 * Asks for logout confirmation from the drawer. The drawer always closes first. Online, it shows a
 * dialog whose Logout button runs LogoutConfirmListener and whose Cancel button dismisses through
 * the shared CloseDialogListener. Offline, it shows the no-internet dialog.
 */
package app.listeners;

import android.app.AlertDialog;
import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.session.AppUtils;
import app.session.NetworkUtils;
import androidx.core.view.GravityCompat;

public class LogoutClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public LogoutClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        if (NetworkUtils.isNetworkAvailable(activity)) {

            activity.getClass();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // setCancelable(false) blocks back presses and outside touches, so the dialog ends
            // only through one of its two buttons.
            builder.setTitle(activity.getResources().getString(R.string.app_name)).setMessage("Are you sure you want to logout?").setCancelable(false).setPositiveButton("Logout", new LogoutConfirmListener(activity)).setNegativeButton("Cancel", CloseDialogListener.instance);
            builder.create().show();

        } else {
            AppUtils.showNoInternetDialog(activity);
        }
    }
}
