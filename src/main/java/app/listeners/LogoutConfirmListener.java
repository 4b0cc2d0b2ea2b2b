/*
 * Dialog button handler that calls the main activity's logout on any button; it is the positive
 * button of the logout confirmation.
 */
package app.listeners;

import android.content.DialogInterface;

import com.cyvolia.infinityapp.activities.MainActivity;

public final class LogoutConfirmListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;

    public LogoutConfirmListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.logout();
    }
}
