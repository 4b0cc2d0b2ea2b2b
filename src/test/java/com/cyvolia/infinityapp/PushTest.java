/*
 * Feeds push messages straight into the app's Firebase messaging service and checks how they
 * surface. With MainActivity stopped they appear as notifications on a channel; with it in front
 * they appear as a dialog. A new token is stored in preferences, set on a static field and sent as
 * a local broadcast. Setup builds a running MainActivity and the service, and the notification
 * manager's shadow lists what was posted.
 */
package com.cyvolia.infinityapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.session.AppUtils;

import com.cyvolia.infinityapp.activities.MainActivity;
import com.cyvolia.infinityapp.notification.MyFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** Push messages handed to the app's Firebase service, with the app in the background and in front. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    ActivityController<MainActivity> main;
    MyFirebaseMessagingService service;
    NotificationManager notifications;

    @Before
    public void start() throws Exception {
        AppHost.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
        notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Builds a message with only data fields and no notification payload, holding the type, title
     * and message keys.
     */
    static RemoteMessage push(String type, String title, String message) {
        return new RemoteMessage.Builder("x").addData("notification_type", type).addData("title", title)
                .addData("message", message).build();
    }

    /**
     * Returns the first notification on that channel id and fails the test when there is none.
     */
    Notification posted(String channel) {
        for (Notification n : shadowOf(notifications).getAllNotifications()) {
            if (channel.equals(n.getChannelId())) return n;
        }
        throw new AssertionError("nothing posted on " + channel);
    }

    @Test
    public void inTheBackgroundEachTypeIsPostedOnItsChannelAndTheTapShowsItsOwnMessage() throws Exception {
        // Pausing and stopping the activity puts the app in the background before the messages
        // arrive.
        main.pause().stop();
        service.onMessageReceived(push("admin_alert", "Full moon", "Join the live meditation tonight."));
        service.onMessageReceived(push("blog", "New blog", "Read about the solstice."));

        assertEquals("Full moon", posted("1111_1").extras.getString(Notification.EXTRA_TITLE));
        // The channel's sound is a raw resource URI made of the package name and the resource id.
        assertEquals("android.resource://com.cyvolia.infinityapp/" + R.raw.computer_magic_microsift,
                notifications.getNotificationChannel("1111_1").getSound().toString());
        // Sending the tap's PendingIntent records an activity start; launching MainActivity with
        // that intent must show the admin alert's own title and message, not the blog's.
        posted("1111_1").contentIntent.send();
        Intent tap = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Robolectric.buildActivity(MainActivity.class, tap).setup();
        assertEquals("Full moon", shadowOf(DrawerTest.dialog("Join the live meditation tonight.")).getTitle().toString());
    }

    @Test
    public void inFrontTheMessageIsShownAtOnce() throws Exception {
        service.onMessageReceived(push("admin_alert", "Full moon", "Join the live meditation tonight."));
        ShadowLooper.idleMainLooper();
        // With the activity in front, nothing is posted as a notification.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(DrawerTest.dialog("Join the live meditation tonight.").isShowing());
    }

    @Test
    public void aNewTokenIsStoredAndAnnounced() throws Exception {
        final List<String> announced = new ArrayList<>();
        // The receiver is registered before onNewToken so the broadcast is caught; idling the main
        // looper delivers it.
        LocalBroadcastManager.getInstance(service).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                announced.add(intent.getStringExtra("token"));
            }
        }, new IntentFilter("registrationComplete"));
        service.onNewToken("token-2");
        ShadowLooper.idleMainLooper();
        assertEquals("token-2", service.getSharedPreferences("ah_firebase", 0).getString("regId", ""));
        assertEquals("token-2", AppUtils.deviceToken);
        // The list's text shows that the token was announced exactly once.
        assertEquals("[token-2]", announced.toString());
    }
}
