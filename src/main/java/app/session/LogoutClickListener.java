/*
 * Signs the user out when a dialog button is pressed. It blanks the stored session and profile
 * strings in the default shared preferences and resets two click flags, then opens the login
 * screen as a new task.
 */
package app.session;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cyvolia.infinityapp.activities.LoginActivity;
import androidx.preference.PreferenceManager;

public final class LogoutClickListener implements DialogInterface.OnClickListener {

    public final Activity activity;

    public LogoutClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences con = PreferenceManager.getDefaultSharedPreferences(activity);
        SharedPreferences.Editor editor = con.edit();
        // Keys are overwritten with empty strings rather than removed, so a reader using an empty
        // default, such as the token lookup in BlogDetailFragment, sees the same value either way.
        editor.putString("token", "");
        editor.putString("user_id", "");
        editor.putString("user_email", "");
        editor.putString("user_password", "");
        editor.putString("user_nicename", "");
        editor.putString("user_display_name", "");
        editor.putString("token_expires", "");
        editor.putBoolean("clicked", false);
        editor.putBoolean("LoginClicked", false).apply();
        editor.commit();
        Intent intent = new Intent(activity, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK finishes every activity in the current task, so Back from the
        // login screen cannot return to a signed-in screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
    }

}
