package com.cyvolia.infinityapp.notification;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.firebase.messaging.FirebaseMessagingService;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.session.AppUtils;

/**
 * Stores each refreshed push token and announces it inside the app. MyFirebaseMessagingService, the
 * one service registered for Firebase, extends it, so its onNewToken runs this one.
 */
public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
  public static final String TAG = MyFirebaseInstanceIDService.class.getSimpleName();

  @Override
  public void onNewToken(String refreshedToken) {
    super.onNewToken(refreshedToken);
    String deviceToken = refreshedToken;


    // Saving reg id to shared preferences
    SharedPreferences pref = getApplicationContext().getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putString("regId", deviceToken);
    editor.commit();

    // Also updates the in-memory token that SplashActivity fills at startup.
    AppUtils.deviceToken = deviceToken;

    // Notify UI that registration has completed
    Intent registrationComplete = new Intent("registrationComplete");
    registrationComplete.putExtra("token", refreshedToken);
    // The "token" extra carries the same value that was just saved under "regId".
    LocalBroadcastManager.getInstance(this).sendBroadcast(registrationComplete);
  }
}
