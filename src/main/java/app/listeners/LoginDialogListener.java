/*
 * Dialog button handler that starts a login with the email and password captured at construction.
 * It shows the login activity's progress dialog, then enqueues the form-encoded login call with
 * the tag "simple_login" and the activity.
 */
package app.listeners;

import android.content.DialogInterface;

import com.cyvolia.infinityapp.activities.LoginActivity;

import app.api.ApiClient;

public final class LoginDialogListener implements DialogInterface.OnClickListener {
    public final LoginActivity activity;
    public final String email;
    public final String password;

    public LoginDialogListener(LoginActivity activity, String email, String password) {
        this.activity = activity;
        this.email = email;
        this.password = password;
    }

    public final void onClick(DialogInterface dialog, int which) {
        this.activity.progressDialog.show();
        ApiClient.enqueue(ApiClient.getService().login("application/x-www-form-urlencoded", this.email, this.password), "simple_login", this.activity);
    }
}
