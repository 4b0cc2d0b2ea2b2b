/*
 * Receives push messages and takes a title and message from the data map, or from the notification
 * payload when that map is empty. It hands them either to the running UI as a local broadcast or
 * to the system tray. Missing titles fall back to the app name and missing messages to an empty
 * string. Both tray methods wrap a MainActivity intent carrying title, message and
 * notification_type in a PendingIntent and, on Android O and later, register a high-importance
 * channel with a bundled sound. They differ in channel, in extras and in id: admin alerts reuse
 * one id, while other notifications get a time-based one.
 */
package com.cyvolia.infinityapp.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.google.firebase.messaging.RemoteMessage;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import common.helpers.EditTextHelper;
import app.session.AppUtils;

import java.util.Date;

/**
 * Turns incoming data messages into either a broadcast or a notification. The choice depends on
 * AppUtils.appInForeground and on the notification type. The one service the manifest registers
 * for messages: token refreshes go on to MyFirebaseInstanceIDService.onNewToken, which it extends.
 */
public class MyFirebaseMessagingService extends MyFirebaseInstanceIDService {

  public static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

  /**
   * Only delegates to the parent, where the token is saved and broadcast.
   */
  @Override
  public void onNewToken(String s) {
    super.onNewToken(s);
  }

  @Override
  public void onMessageReceived(RemoteMessage remoteMessage) {

    EditTextHelper.newStringBuilder("notification data : ").append(remoteMessage.getData()).append("")
            .toString();
    String logTag = AppUtils.TAG;
    String from = remoteMessage.getFrom();

    String title = "", message = "";
    // When the data map is empty, the else branch reads the title and body of the notification
    // payload.
    if (remoteMessage.getData().size() > 0) {
      remoteMessage.getData().toString();

      try {
        String notificationType = "";
        // A missing or empty notification_type leaves the empty string, which the type check below
        // treats as an ordinary notification.
        if (remoteMessage.getData().get("notification_type") != null && !remoteMessage.getData().get("notification_type").equalsIgnoreCase("")) {
          //when you get notification_type value , it look like "admin_alert/other"
          notificationType = remoteMessage.getData().get("notification_type");
        }
        // For example, a data map with no title key, or with title set to an empty string, shows
        // the app name from R.string.app_name instead.
        if (remoteMessage.getData().get("title") != null && !remoteMessage.getData().get("title").equalsIgnoreCase("")) {
          title = remoteMessage.getData().get("title");
        } else {
          title = getResources().getString(R.string.app_name);
        }
        if (remoteMessage.getData().get("message") != null && !remoteMessage.getData().get("message").equalsIgnoreCase("")) {
          message = remoteMessage.getData().get("message");
        } else {
          message = "";
        }
        // Matching ignores case, so admin_alert and ADMIN_ALERT both take this branch; every other
        // value, including the empty string, goes to the OTHER path.
        if (notificationType.equalsIgnoreCase("admin_alert")) {
          // While the app is in front, a local broadcast (MainActivity shows it) is sent instead of
          // posting a notification.
          if (AppUtils.appInForeground) {
            Intent adminIntent = new Intent();
            adminIntent.setAction("ADMIN_ALERT_NOTIFICATION");
            adminIntent.putExtra("notification_type", "admin_alert");
            adminIntent.putExtra("title", title);
            adminIntent.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(adminIntent);
          } else {
            showAdminNotification(getApplicationContext(), title, message);
          }
        } else {
          if (AppUtils.appInForeground) {
            // Unlike the broadcast sent for notification payloads below, this one carries no
            // notification_type extra, so a receiver reading that extra gets null.
            Intent otherIntent = new Intent();
            otherIntent.setAction("OTHER_NOTIFICATION");
            otherIntent.putExtra("title", title);
            otherIntent.putExtra("message", message);
            LocalBroadcastManager.getInstance(this).sendBroadcast(otherIntent);
          } else {
            showOtherNotification(getApplicationContext(), title, message);
          }
        }
      } catch (Exception e) {
        // Any exception in this block, such as a failed resource lookup, is only logged, and
        // nothing is broadcast or posted for the message.
        Log.e(TAG, "onMessageReceived: the message is dropped", e);
      }
    } else {
      // With no data, title and body come with the notification payload.
      RemoteMessage.Notification notification = remoteMessage.getNotification();
      // getNotification returns null when the message has no notification payload either, and both
      // fields then take their defaults.
      if (notification != null && notification.getTitle() != null && !notification.getTitle().equalsIgnoreCase("")) {
        title = notification.getTitle();
      } else {
        title = getResources().getString(R.string.app_name);
      }
      if (notification != null && notification.getBody() != null && !notification.getBody().equalsIgnoreCase("")) {
        message = notification.getBody();
      } else {
        message = "";
      }
      if (AppUtils.appInForeground) {
        Intent otherIntent = new Intent();
        otherIntent.setAction("OTHER_NOTIFICATION");
        otherIntent.putExtra("notification_type", "Other");
        otherIntent.putExtra("title", title);
        otherIntent.putExtra("message", message);
        LocalBroadcastManager.getInstance(this).sendBroadcast(otherIntent);
      } else {
        showOtherNotification(getApplicationContext(), title, message);
      }
    }
  }


  /**
   * Posts an admin alert on channel 1111_1, whose display name is the title plus _1, with an
   * intent whose notification_type extra is admin_alert.
   */
  public final void showAdminNotification(Context context, String title, String message) {
    String CHANNEL_ID = "1111_1";
    String CHANNEL_NAME = EditTextHelper.concat(title, "_1");
    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
    Intent intent = new Intent(context, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("title", title);
    intent.putExtra("message", message);
    intent.putExtra("notification_type", "admin_alert");
    // The request code is the notification's id, so a notification in the shade keeps its own
    // PendingIntent; FLAG_UPDATE_CURRENT puts this message's extras into it.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    // The sound is an android.resource URI built from this package name and the raw resource id,
    // so the bundled file plays rather than a system tone.
    Uri alarmSound = Uri.parse(EditTextHelper.newStringBuilder("android.resource://").append(getApplicationContext().getPackageName()).append("/").append(R.raw.computer_magic_microsift).toString());
    try {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
      builder.setSmallIcon(R.mipmap.ic_action_ic_action_logo);
      builder.setLargeIcon(largeIcon);
      builder.setContentTitle("" + title);
      builder.setContentText("" + message);
      builder.setAutoCancel(true);
      builder.setSound(alarmSound);
      builder.setChannelId(CHANNEL_ID);
      builder.setContentIntent(pendingIntent);
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      // Channels exist only from Android O; below that the builder's own sound is used. Once a
      // channel with this id exists, Android keeps its original sound and importance, and creating
      // it again only updates the name, which here changes with each title.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(alarmSound, audioAttributes);
        notificationManager.createNotificationChannel(channel);
      }
      // The fixed id 0 means a new admin alert replaces the one already shown instead of stacking.
      notificationManager.notify(0, builder.build());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Posts each non-admin message on channel 2222_1 under a constant channel name, with Other as
   * the intent's notification_type extra.
   */
  public final void showOtherNotification(Context context, String title, String message) {
    String CHANNEL_ID = "2222_1";
    String CHANNEL_NAME = "notification_1";
    Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
    Intent intent = new Intent(context, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.putExtra("title", title);
    intent.putExtra("message", message);
    intent.putExtra("notification_type", "Other");
    // Seconds since the epoch, folded into int range: for example 5,000,000,000,500 ms gives
    // 5,000,000,000 s, and 5,000,000,000 mod 2,147,483,647 is 705,032,706. Two messages in the
    // same second get the same id, so the later one replaces the earlier notification.
    int notificationId = (int) ((new Date().getTime() / 1000L) % Integer.MAX_VALUE);
    // Using the notification id as the request code gives each second its own PendingIntent, so
    // each shade entry opens MainActivity with its own title and message; within one second,
    // FLAG_UPDATE_CURRENT overwrites the shared intent's extras.
    PendingIntent pendingIntent = PendingIntent.getActivity(context, notificationId, intent,
            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    Uri alarmSound = Uri.parse(EditTextHelper.newStringBuilder("android.resource://").append(getApplicationContext().getPackageName()).append("/").append(R.raw.computer_magic_microsift).toString());

    try {
      NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
      builder.setSmallIcon(R.mipmap.ic_action_ic_action_logo);
      builder.setLargeIcon(largeIcon);
      builder.setContentTitle("" + title);
      builder.setContentText("" + message);
      builder.setAutoCancel(true);
      builder.setSound(alarmSound);
      builder.setChannelId(CHANNEL_ID);
      builder.setContentIntent(pendingIntent);
      NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .build();
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
        channel.setSound(alarmSound, audioAttributes);
        notificationManager.createNotificationChannel(channel);
      }

      notificationManager.notify(notificationId /* ID of notification */, builder.build());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
