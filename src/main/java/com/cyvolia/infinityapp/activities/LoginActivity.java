/*
 * Signs a user in through a chain of API requests whose results all come back to onApiSuccess or
 * onApiFailure, keyed by a tag string. The login click validates both fields, checks the network
 * and sends "ActiveUserCheck". Depending on the reply, that step shows an error, shows a
 * single-device dialog, or sends "simple_login". A successful login stores the session in default
 * SharedPreferences and sends "device_detail_update"; that step's success sends
 * "GetGlobalSettings", whose handler picks the next screen from fromScreenName. One non-cancelable
 * progress dialog spans the chain. The Firebase device token is fetched asynchronously in onCreate
 * and read later, when the device details are sent.
 */
package com.cyvolia.infinityapp.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.cyvolia.infinityapp.R;

import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.listeners.DismissDialogListener;
import app.listeners.LoginDialogListener;
import app.session.AppUtils;
import app.session.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request is started with this activity as its listener, so every response lands in the two
 * tag-dispatching callbacks below. Tags are compared ignoring case, and a tag matching none of the
 * four branches is silently ignored.
 */
public class LoginActivity extends AppCompatActivity implements ApiResponseListener {

    public TextInputLayout emailLayout, passwordLayout;
    public EditText emailInput, passwordInput;
    public RelativeLayout loginButton, skipButton;
    public TextView forgotPasswordText, signUpText;

    /**
     * Shown when the first request starts and kept up through the chain. Each terminal branch
     * dismisses it, and so does onPause.
     */
    public ProgressDialog progressDialog;
    public static final int ZERO_VALUE = 0;
    public SharedPreferences sharedPrefs;
    /**
     * Read once in onCreate from the "clicked" preference. The skip handler writes the preference
     * but does not update this field, which is harmless because that branch finishes the activity.
     */
    public boolean clickedOnce;
    /**
     * Taken from the launching intent. It is null when the extra is absent, and it decides where a
     * completed login navigates.
     */
    public String fromScreenName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, getResources().getColor(R.color.color_header));
        setContentView(R.layout.activity_login);
        // The callback runs on the main thread after an unknown delay. If login finishes first, or
        // the fetch fails, AppUtils.deviceToken is still empty at the device update and the app
        // name is sent instead.
        FirebaseInstanceId.getInstance()
                .getInstanceId()
                .addOnCompleteListener(
                        new OnCompleteListener<InstanceIdResult>() {
                            @Override
                            public void onComplete(@NonNull Task<InstanceIdResult> task) {
                                // On failure nothing is stored, so AppUtils.deviceToken keeps
                                // whatever value it held before.
                                if (!task.isSuccessful()) {
                                    Exception exception = task.getException();
                                    String text = "";
                                    text = "" + text + exception;
                                    String token = AppUtils.token;
                                } else {
                                    AppUtils.deviceToken = task.getResult().getToken();
                                }
                            }
                        });
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        clickedOnce = sharedPrefs.getBoolean("clicked", false);
        fromScreenName = getIntent().getStringExtra("fromScreenName");
        // Non-cancelable, so the back key cannot close it while a request is in flight.
        progressDialog = new ProgressDialog(LoginActivity.this, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);
        skipButton = findViewById(R.id.relativeSkip);
        emailLayout = findViewById(R.id.tilEmail);
        passwordLayout = findViewById(R.id.tilPassword);
        emailInput = findViewById(R.id.edtEmail);
        passwordInput = findViewById(R.id.edtPassword);
        loginButton = findViewById(R.id.relativeLogin);
        forgotPasswordText = findViewById(R.id.txtForgotPassword);
        signUpText = findViewById(R.id.txtSignUp);
        // The span covers the whole string, from index 0 to its length, so the entire label is
        // underlined; flags 0 uses the default span behaviour.
        String signUp = "SIGN UP";
        SpannableString content = new SpannableString(signUp);
        content.setSpan(new UnderlineSpan(), 0, signUp.length(), 0);
        signUpText.setText(content);
        String lostPasswordText = "Lost your password?";
        SpannableString lostPassword = new SpannableString(lostPasswordText);
        lostPassword.setSpan(new UnderlineSpan(), 0, lostPasswordText.length(), 0);
        forgotPasswordText.setText(lostPassword);
        forgotPasswordText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before leaving the screen; ZERO_VALUE passes no hide flags.
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(forgotPasswordText.getWindowToken(), ZERO_VALUE);
                Intent intent = new Intent(LoginActivity.this, ForgotPasswordActivity.class);
                startActivity(intent);
            }
        });
        signUpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(signUpText.getWindowToken(), ZERO_VALUE);
                Intent intent = new Intent(LoginActivity.this, RegistrationActivity.class);
                startActivity(intent);
            }
        });
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(skipButton.getWindowToken(), ZERO_VALUE);
                // If "clicked" was already true at creation, the activity backs out to the screen
                // below it. On the first skip, it records the flag and restarts MainActivity as
                // the root of a new task.
                if (clickedOnce) {
                    onBackPressed();
                    finish();
                } else {
                    sharedPrefs.edit()
                            .putBoolean("clicked", true)
                            .apply();
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the current task, so back from MainActivity
                    // cannot return to this login screen.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(loginButton.getWindowToken(), ZERO_VALUE);
                // Both values are trimmed, and validateField trims too, so input that is only
                // spaces counts as empty. For example, "  " produces the error message.
                final String email = emailInput.getText().toString().trim();
                final String password = passwordInput.getText().toString().trim();
                if (!validateField(LoginActivity.this, LoginActivity.this.emailInput, LoginActivity.this.emailLayout, "Please enter Username or email address.")) {
                    return;
                }
                if (!validateField(LoginActivity.this, LoginActivity.this.passwordInput, LoginActivity.this.passwordLayout, "Please enter password.")) {
                    return;
                }
                // Without a network the progress dialog is never shown and no request is made;
                // only the no-internet dialog appears.
                if (NetworkUtils.isNetworkAvailable(LoginActivity.this)) {
                    progressDialog.show();
                    String token = AppUtils.token;
                    // The first request is the active-user check, not the login itself. Its reply
                    // arrives under the "ActiveUserCheck" tag.
                    ApiClient.enqueue(ApiClient.getService().checkActiveUser("application/x-www-form-urlencoded", email, password), "ActiveUserCheck", LoginActivity.this);
                } else {
                    AppUtils.showNoInternetDialog(LoginActivity.this);
                }
            }
        });
    }

    // Shows the error on an empty field and adjusts the layout padding; returns true when the field has text
    public static boolean validateField(LoginActivity loginActivity, EditText editText, TextInputLayout textFieldLayout, String errorMessage) {
        // Left and right padding are always onezero and bottom is always eight. Only the top
        // padding switches: eight while an error shows, two once the field is filled.
        if (editText.getText().toString().trim().isEmpty()) {
            textFieldLayout.setError(errorMessage);
            textFieldLayout.setPadding((int) loginActivity.getResources().getDimension(R.dimen.onezero), (int) loginActivity.getResources().getDimension(R.dimen.eight), (int) loginActivity.getResources().getDimension(R.dimen.onezero), (int) loginActivity.getResources().getDimension(R.dimen.eight));
            return false;
        }
        textFieldLayout.setPadding((int) loginActivity.getResources().getDimension(R.dimen.onezero), (int) loginActivity.getResources().getDimension(R.dimen.two), (int) loginActivity.getResources().getDimension(R.dimen.onezero), (int) loginActivity.getResources().getDimension(R.dimen.eight));
        // Clearing the error state here removes an error left over from an earlier failed attempt
        // once the field has text.
        textFieldLayout.setErrorEnabled(false);
        return true;
    }

    @Override
    public void onApiSuccess(String tag, JSONObject obj) {
        String token = AppUtils.token;
        if (tag.equalsIgnoreCase("simple_login")) {
            emailInput.getText().toString().trim();
            try {
                String text = "";
                text += obj;
                // The raw token is kept in memory, while preferences get it prefixed. For example,
                // a token "abc" is stored as "Bearer abc". Every getString below throws if its key
                // is missing, which jumps to the catch before commit, so none of these edits are
                // saved.
                AppUtils.token = obj.getString("token");
                SharedPreferences.Editor edit = sharedPrefs.edit();
                String sharedToken = "Bearer " + obj.getString("token");
                edit.putString("token", sharedToken);
                // Resets the stored "APICall" value to an empty string on each successful login.
                edit.putString("APICall", "");
                edit.putString("user_id", obj.getString("user_id"));
                edit.putString("user_email", obj.getString("user_email"));
                // The password is not kept: the token stands for the session (and any copy an
                // earlier version stored goes).
                edit.remove("user_password");
                edit.putString("user_nicename", obj.getString("user_nicename"));
                edit.putString("user_display_name", obj.getString("user_display_name"));
                // The expiry is read but not stored. If the key is missing, getString still throws
                // and this whole step fails.
                obj.getString("token_expires");
                // commit writes synchronously, so the prefixed token is in preferences before the
                // device update and the settings request read it.
                edit.commit();
                sharedPrefs.edit()
                        .putBoolean("LoginClicked", true)
                        .apply();
                String deviceModel = AppUtils.getDeviceModel(this);
                // Falls back to the app name when the Firebase token has not arrived or is empty.
                // The device update is authorised with the Bearer-prefixed token built above.
                String deviceToken = AppUtils.isNotEmpty(AppUtils.deviceToken) ? AppUtils.deviceToken : getResources().getString(R.string.app_name);
                String deviceUniqueId = AppUtils.deviceId;
                ApiClient.enqueue(ApiClient.getService().updateNotificationInfo(sharedToken, deviceUniqueId, deviceToken, deviceModel, "0"), "device_detail_update", this);
            } catch (JSONException e) {
                // A malformed login reply ends the chain: the exception text is toasted, the
                // dialog is closed, and no device update is sent.
                e.printStackTrace();
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception e2) {
                    e2.getLocalizedMessage();
                }
            }
        } else if (tag.equalsIgnoreCase("device_detail_update")) {
            try {
                String status = obj.getString("status");
                String message = obj.getString("message");
                // Status is compared as text, so only a value reading "true", in any case,
                // continues to the settings request; anything else toasts the server message.
                if (status.equalsIgnoreCase("true")) {
                    // Reads the "Bearer …" value saved in the login step, or "" if it is missing.
                    String accessToken = sharedPrefs.getString("token", "");
                    ApiClient.getGlobalSettings("GetGlobalSettings", accessToken, this);
                } else {
                    Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception e2) {
                    e2.getLocalizedMessage();
                }
            }
        } else if (tag.equalsIgnoreCase("GetGlobalSettings")) {
            try {
                String status = obj.getString("status");
                // subscription_status is stored before status is checked, so it is saved even when
                // the settings call reports failure. If the key is missing, the JSONException
                // skips both the save and the navigation.
                String subscription_status = obj.getString("subscription_status");
                SharedPreferences.Editor edit = sharedPrefs.edit();
                edit.putString("subscription_status", subscription_status);
                edit.commit();
                // When status is not "true", no navigation happens: the dialog is dismissed below
                // and the user stays on this screen.
                if (status.equalsIgnoreCase("true")) {
                    // A null or empty origin, or one that is not "home" or "dashboard", opens
                    // MainActivity as a fresh task. "home" just finishes and returns to the
                    // caller. "dashboard" finishes and leaves dashboardAPI set to "1" in
                    // preferences.
                    if (fromScreenName == null || fromScreenName.equalsIgnoreCase("")) {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } else if (fromScreenName.equalsIgnoreCase("home")) {
                        finish();
                    } else if (fromScreenName.equalsIgnoreCase("dashboard")) {
                        finish();
                        SharedPreferences.Editor dashboardEdit = sharedPrefs.edit();
                        dashboardEdit.putString("dashboardAPI", "1");
                        dashboardEdit.commit();
                    } else {
                        Intent intent = new Intent(this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
            }
            // Runs after both the normal path and the JSON catch, so this last step always closes
            // the dialog, whether or not it navigated.
            try {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            } catch (Exception e) {
                e.getLocalizedMessage();
            }
        } else if (tag.equalsIgnoreCase("ActiveUserCheck")) {
            try {
                Log.e("LoginActivity", obj.toString());
                // The credentials are re-read from the fields when the reply arrives, not captured
                // at click time, so any edit made meanwhile is what gets sent.
                String email = emailInput.getText().toString().trim();
                String password = passwordInput.getText().toString().trim();
                // A reply with no status key, or with status false, counts as failure. The server
                // message is shown if present, otherwise a generic one.
                if (!obj.has("status") || !obj.getBoolean("status")) {
                    Toast.makeText(this, obj.has("message") ? obj.getString("message") : "Something went wrong, Please try again", Toast.LENGTH_SHORT).show();
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                } else if (Integer.parseInt(obj.has("data") ? obj.getString("data") : "0") > 0 && obj.has("message")) {
                    String message = obj.getString("message");
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // Continue hands the current email and password to LoginDialogListener. Cancel
                    // uses the shared DismissDialogListener instance. The dialog is not
                    // cancelable, so one of the two buttons must be chosen.
                    builder.setMessage(message).setTitle("Single Device Login Policy").setCancelable(false).setPositiveButton("Continue", new LoginDialogListener(this, email, password)).setNegativeButton("Cancel", DismissDialogListener.instance);
                    AlertDialog alertData = builder.create();
                    try {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                    // The dialog is only shown while the activity is not finishing, and any
                    // exception from show() is swallowed.
                    if (!isFinishing()) {
                        try {
                            alertData.show();
                        } catch (Exception exception) {
                            exception.getLocalizedMessage();
                        }
                    }
                } else {
                    // Shows the progress dialog again in case it was closed since the click, then
                    // sends the real login with the same credentials under the "simple_login" tag.
                    progressDialog.show();
                    ApiClient.enqueue(ApiClient.getService().login("application/x-www-form-urlencoded", email, password), "simple_login", this);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                try {
                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                } catch (Exception e2) {
                    e2.getLocalizedMessage();
                }
            }
        }
    }

    @Override
    public void onApiFailure(String tag, String message, String errorMessage) {
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
            String token = AppUtils.token;
        }
        String token = AppUtils.token;
        if (tag.equalsIgnoreCase("simple_login")) {
            StringBuilder sb = new StringBuilder();
            sb.append("");
            // Renders the server message as HTML. Appending the result to the builder turns it
            // into plain text, so markup is stripped and no formatting spans remain.
            sb.append(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            String finalMsg = sb.toString();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(finalMsg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertData = builder.create();
            if (!isFinishing()) {
                try {
                    alertData.show();
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        } else if (tag.equalsIgnoreCase("device_detail_update")) {
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            String finalMsg = sb.toString();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(finalMsg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            // Unlike the other failure branches, this dialog is shown without the isFinishing
            // check or an exception guard.
            builder.create().show();
        } else if (tag.equalsIgnoreCase("GetGlobalSettings")) {
            // A failed settings request still navigates exactly as a successful one would, so
            // login completes without settings. In this case subscription_status is left
            // unchanged.
            if (fromScreenName == null || fromScreenName.equalsIgnoreCase("")) {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            } else if (fromScreenName.equalsIgnoreCase("home")) {
                finish();
            } else if (fromScreenName.equalsIgnoreCase("dashboard")) {
                finish();
                SharedPreferences.Editor edit = sharedPrefs.edit();
                edit.putString("dashboardAPI", "1");
                edit.commit();
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        } else if (tag.equalsIgnoreCase("ActiveUserCheck")) {
            // A failed active-user check only shows the message; no login is sent and the user
            // stays on this screen.
            StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
            String finalMsg = sb.toString();
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(finalMsg).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            AlertDialog alertData = builder.create();
            if (!isFinishing()) {
                try {
                    alertData.show();
                } catch (Exception e) {
                    e.getLocalizedMessage();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes the dialog whenever the activity leaves the foreground. A response that arrives
        // later can show it again only through the ActiveUserCheck path that sends the login.
        try {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
            String token = AppUtils.token;
        }
    }
}
