/*
 * Runs a started-only service that puts itself in the foreground with a low-importance
 * notification. It pauses the shared meditation player when the task is removed or the service is
 * destroyed. onTaskRemoved and onDestroy both pause a playing player, call
 * NetworkUtils.onServiceStopped and call stopSelf. NotificationBroadcast's clear action stops it.
 */
package com.cyvolia.infinityapp.OtherClass;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.cyvolia.infinityapp.R;

import app.session.AppUtils;
import app.session.NetworkUtils;

import static app.ui.fragments.MeditationPlayerFragment.mediaPlayer;

public class NotificationRemovingService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();

        // The id is the clock in milliseconds modulo 10000, so it falls between 0 and 9999. For
        // example, a time ending in 81234 gives 1234 and channel "1234smh".
        int NOTIFICATION_ID = (int) (System.currentTimeMillis() % 10000);
        String CHANNEL_ID = NOTIFICATION_ID + "smh";
        String TAG = AppUtils.TAG;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            int notification_id = (int) (System.currentTimeMillis() % 10000);

            String channel_id = notification_id + "smh";

            // The user-visible name of the channel.
            CharSequence name = "My Background Service";

            // IMPORTANCE_LOW: a silent channel that startForeground accepts (NONE is refused).
            int importance = NotificationManager.IMPORTANCE_LOW;

            // The channel id follows the clock, so each creation of the service registers a new
            // channel.
            NotificationChannel mChannel = new NotificationChannel(channel_id, name, importance);


            // Configure the notification channel.
            mChannel.setLightColor(Color.BLUE);


            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(mChannel);


            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel_id);
            builder.setSmallIcon(R.mipmap.ic_action_ic_action_logo);
            // ongoing flag, priority and "service" category
            builder.setOngoing(true);
            builder.setPriority(NotificationCompat.PRIORITY_HIGH);
            builder.setCategory(NotificationCompat.CATEGORY_SERVICE);

            Notification notification = builder.build();
            try {
                // Exceptions from startForeground are caught, so onCreate still returns normally.
                startForeground(notification_id, notification);
            } catch (Exception e) {
                e.getMessage();
            }

        } else {
            // Before API 26 a bare Notification with no icon or channel is used.
            startForeground(NOTIFICATION_ID, new Notification());
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String TAG = AppUtils.TAG;
        // Returns the base Service start mode unchanged.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // The shared player is paused, not released, so it remains usable afterwards.
        if (mediaPlayer != null){
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }


        NetworkUtils.onServiceStopped(getApplicationContext());
        String TAG = AppUtils.TAG;
        // stopSelf leads to onDestroy, which repeats the pause check and the NetworkUtils call.
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service runs only when started.
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null){
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        NetworkUtils.onServiceStopped(getApplicationContext());
        String TAG = AppUtils.TAG;
        stopSelf();
    }

}
