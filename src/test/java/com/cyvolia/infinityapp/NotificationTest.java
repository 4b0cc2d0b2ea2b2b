/*
 * Robolectric tests of the media notification that the player posts for a vault item. Each test
 * starts from a signed-in member whose vault holds three items, opens the first one, and then
 * inspects the notification with id 1. The tests also press its buttons through the PendingIntents
 * the player registered, send its actions straight to the broadcast receiver, and follow its
 * content Intent back into MainActivity. The checks cover both the player's static state and the
 * foreground service that the notification starts and stops.
 */
package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Member.settle;
import static com.cyvolia.infinityapp.Member.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ui.fragments.MeditationPlayerFragment;

import com.cyvolia.infinityapp.OtherClass.NotificationBroadcast;
import com.cyvolia.infinityapp.OtherClass.NotificationRemovingService;
import com.cyvolia.infinityapp.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The player's media notification: posted on play, its play/pause and clear buttons, its service, its tap. */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    /**
     * Holds the vault that PlayerTest.signInWithVault seeds with "First", "Second" and "Third".
     */
    MainActivity main;
    Application app = RuntimeEnvironment.getApplication();
    NotificationManager manager;

    @Before
    public void playingAVaultItem() throws Exception {
        main = PlayerTest.signInWithVault();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    Notification posted() {
        // The player's notification is expected under id 1; with nothing posted under that id the
        // shadow returns null, and the callers then fail when they read it.
        return shadowOf(manager).getNotification(1);
    }

    /** The notification's button, as the system fires it: the PendingIntent the player made for it. */
    void tap(String action) throws InterruptedException {
        // Only the action and target class are set, because PendingIntent matching ignores extras,
        // so this Intent matches the one the player registered.
        Intent button = new Intent(action).setClass(app, NotificationBroadcast.class);
        // FLAG_NO_CREATE makes getBroadcast return null instead of creating a PendingIntent, so
        // the assertion below checks that the player really made one with request code 11 for this
        // action.
        PendingIntent pending = PendingIntent.getBroadcast(app, 11, button, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        assertNotNull(pending);
        try {
            pending.send();
        } catch (PendingIntent.CanceledException e) {
            // Rethrown as an AssertionError so that a PendingIntent cancelled by the player fails
            // the test with the cause attached.
            throw new AssertionError(e);
        }
        settle();
    }

    @Test
    public void playingPostsTheNotificationWithTitleAndArtAndAForegroundServiceAndroidAccepts() throws Exception {
        PlayerTest.openFirstVaultItem(main);
        Notification notification = posted();
        assertEquals("First", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // Inflates the notification's custom RemoteViews into a throwaway parent so that its
        // album-art view can be checked for a loaded image.
        View shown = notification.contentView.apply(app, new FrameLayout(app));
        assertNotNull(((ImageView) shown.findViewById(R.id.imageViewAlbumArt)).getDrawable());

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NotificationRemovingService.class.getName(), started.getComponent().getClassName());
        // create() runs the service's onCreate without onStartCommand, so the foreground
        // notification checked below is the one set while the service is being created.
        Service service = Robolectric.buildService(NotificationRemovingService.class, started).create().get();
        Notification foreground = shadowOf(service).getLastForegroundNotification();
        assertNotNull(foreground.getSmallIcon());
        // The channel must exist and must not have IMPORTANCE_NONE, otherwise the foreground
        // notification would have a channel that shows nothing.
        assertTrue(manager.getNotificationChannel(foreground.getChannelId()).getImportance() > NotificationManager.IMPORTANCE_NONE);
    }

    @Test
    public void itsPlayPauseButtonTogglesThePlayerAndTheScreenAndClearStopsEverything() throws Exception {
        PlayerTest.openFirstVaultItem(main);
        // The same "pause" action is sent twice: the first send pauses the player and clears the
        // ongoing flag, and the second resumes it, so the action works as a toggle.
        tap("com.cyvolia.infinityapp.pause");
        assertFalse(MeditationPlayerFragment.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, MeditationPlayerFragment.playButton.getVisibility());
        assertEquals(View.GONE, MeditationPlayerFragment.pauseButton.getVisibility());
        assertEquals(0, posted().flags & Notification.FLAG_ONGOING_EVENT);

        tap("com.cyvolia.infinityapp.pause");
        assertTrue(MeditationPlayerFragment.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, MeditationPlayerFragment.pauseButton.getVisibility());
        assertEquals("First", posted().extras.getString(Notification.EXTRA_TITLE));

        tap("com.cyvolia.infinityapp.clear");
        assertFalse(MeditationPlayerFragment.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, MeditationPlayerFragment.playButton.getVisibility());
        // After "clear" the manager holds no notifications at all, and the removing service has
        // been stopped.
        assertEquals(0, shadowOf(manager).size());
        Intent stopped = shadowOf(app).getNextStoppedService();
        assertEquals(NotificationRemovingService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void itsPlayPauseButtonWorksForAnItemWithoutAPoster() throws Exception {
        PlayerTest.openFirstVaultItem(main);
        // the button of a notification built for an item that has no poster
        Intent button = new Intent("com.cyvolia.infinityapp.pause").putExtra("strId", "11").putExtra("strMaditationName", "First");
        new NotificationBroadcast().onReceive(app, button);
        assertFalse(MeditationPlayerFragment.mediaPlayer.isPlaying());
        new NotificationBroadcast().onReceive(app, button);
        assertTrue(MeditationPlayerFragment.mediaPlayer.isPlaying());
        assertEquals("First", posted().extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void tappingTheNotificationReopensThePlayerThroughMainActivity() throws Exception {
        PlayerTest.openFirstVaultItem(main);
        // getSavedIntent returns the Intent wrapped in the notification's content PendingIntent,
        // so a fresh MainActivity can be launched exactly as a tap would launch it.
        Intent tap = shadowOf(posted().contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        settle();
        MeditationPlayerFragment player = (MeditationPlayerFragment) shown(reopened);
        assertEquals("First", player.titleText.getText().toString());
        assertEquals(View.VISIBLE, MeditationPlayerFragment.pauseButton.getVisibility());
        // still in its vault: next goes on in the vault's order
        player.getView().findViewById(R.id.relativeNext).performClick();
        assertEquals("Second", player.titleText.getText().toString());
    }
}
