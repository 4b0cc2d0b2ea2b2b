/*
 * Shows the splash layout, asks Firebase for the device's instance ID token, and on every resume
 * decides how to reach MainActivity. A logged-in user triggers a server version check, and its
 * reply comes back through onApiSuccess or onApiFailure under the tag forceinstallapp. A
 * signed-out user just gets a timed hand-off on openMainHandler. Every outcome except the
 * forced-update prompt ends in openMainActivity, which starts MainActivity and finishes this
 * screen.
 */
package com.cyvolia.infinityapp.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.cyvolia.infinityapp.R;

import androidx.appcompat.app.AppCompatActivity;

import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.session.AppUtils;

import common.helpers.EditTextHelper;

import org.json.JSONException;
import org.json.JSONObject;
import androidx.preference.PreferenceManager;

public class SplashActivity extends AppCompatActivity implements ApiResponseListener {
  public static final int ZERO = 0;
  /**
   * Default shared preferences, loaded in onCreate; the field is null before then.
   */
  public SharedPreferences preferences;
  // Runs the signed-out user's wait before MainActivity
  public final Handler openMainHandler = new Handler();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    // The token request is asynchronous, so AppUtils.deviceToken may still be unset when onResume fires
    // the version check.
    FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
      @Override
      public void onComplete(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
          EditTextHelper.newStringBuilder("").append(task.getException()).toString();
          String logTag = AppUtils.TAG;
          return;
        }

        // Get new Instance ID token
        AppUtils.deviceToken = task.getResult().getToken();
      }
    });
    preferences = PreferenceManager.getDefaultSharedPreferences(this);
    boolean clicked = preferences.getBoolean("clicked", false);
    boolean loginClicked = preferences.getBoolean("LoginClicked", false);

    AppUtils.initialize(this);
  }

  @Override
  public void onPause() {
    super.onPause();
    // A null token clears everything queued on openMainHandler, not just one Runnable.
    openMainHandler.removeCallbacksAndMessages(null);

    AppUtils.onActivityPaused(this);
  }

  @Override
  public void onApiSuccess(String tag, JSONObject result) {
    String logTag = AppUtils.TAG;

    // Replies under any other tag are ignored, and the tag match ignores case.
    if (tag.equalsIgnoreCase("forceinstallapp")) {
      try {
        String status = result.getString("status");
        if (status.equalsIgnoreCase("true")) {
          JSONObject jsonObject = result.getJSONObject("data");
          String force_update = jsonObject.getString("force_update");
          String version = jsonObject.getString("version");
          String myVersion = AppUtils.getVersionName(SplashActivity.this);
          // The server's version and the installed version name are each parsed as doubles, and
          // anything AppUtils.isNumeric rejects counts as 0.0. For example, a server version of
          // 2.1 against an installed 2.0 gives 2.1 > 2.0 and goes on to the force_update check,
          // while equal versions or an older server value open MainActivity.
          double installedAppVer = AppUtils.isNumeric(version) ? Double.parseDouble(version) : 0.0;
          double latestAppVer = AppUtils.isNumeric(myVersion) ? Double.parseDouble(myVersion) : 0.0;
          if (installedAppVer > latestAppVer) {
            // This requires force_update to equal "true" ignoring case. Otherwise the app moves on
            // to MainActivity.
            if (AppUtils.isNotEmpty(force_update) && force_update.equalsIgnoreCase("true")) {
              String message = "Latest version of app is now available on google play store with more features, To upgrade click on upgrade button.";
              // The server message replaces the default text only when it is not empty.
              if (AppUtils.isNotEmpty(result.getString("message"))) {
                message = result.getString("message");
              }
              AlertDialog.Builder builder = new AlertDialog.Builder(SplashActivity.this);
              // The dialog cannot be dismissed by Back or an outside tap and has only this button,
              // which opens the store listing for this app's own package; this branch never calls
              // openMainActivity or finish.
              builder.setTitle(getResources().getString(R.string.app_name)).setMessage(message).setCancelable(false).setPositiveButton("Upgarde", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                  startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(EditTextHelper.newStringBuilder("https://play.google.com/store/apps/details?id=").append(getApplicationContext().getPackageName()).toString())));
                }
              });
              AlertDialog alert = builder.create();
              alert.show();
            } else {
              openMainActivity();
            }
          } else {
            openMainActivity();
          }
        } else {
          openMainActivity();
        }
      } catch (JSONException e) {
        openMainActivity();
        e.printStackTrace();
      }
    }
  }

  @Override
  public void onApiFailure(String tag, String message, String errorDetail) {
    String logTag = AppUtils.TAG;
    // Any failure of the version check lets the user through to MainActivity.
    if (tag.equalsIgnoreCase("forceinstallapp")) {
      openMainActivity();
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    if (AppUtils.isLoggedIn(this)) {
      //check force update of app using APi which is forceinstallapp
      String currentVersion = AppUtils.getVersionName(this);
      String logTag = AppUtils.TAG;

      // This activity is the listener, so the reply arrives in onApiSuccess or onApiFailure with
      // the tag forceinstallapp; because this runs on each resume, coming back to the screen sends
      // the check again.
      ApiClient.enqueue(ApiClient.getService().checkAppUpdate("0", currentVersion), "forceinstallapp", this);
    } else {
      // Users who are not logged in skip the version check and wait 2000 ms, which is 2 seconds.
      // A pause first cancels the wait; the next resume starts it again.
      openMainHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          openMainActivity();
        }
      }, 2000);
    }

    AppUtils.onActivityResumed(this);
  }

  public final void openMainActivity() {
    Intent mainIntent = new Intent(SplashActivity.this, MainActivity.class);
    startActivity(mainIntent);
    // finish removes the splash from the back stack, so Back in MainActivity does not return here.
    finish();
  }

}
