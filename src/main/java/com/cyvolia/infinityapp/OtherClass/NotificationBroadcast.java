/*
 * Drives the play/pause and clear buttons of a custom media notification for the meditation
 * player. Playback details travel as string extras. onReceive copies them into the static fields,
 * and addActionIntents reads those fields back to build the next toggle intent, so each tap
 * carries the same data forward. A pause action toggles the player shared through
 * MeditationPlayerFragment's statics, swaps that fragment's play and pause views, and re-posts
 * notification id 1 with the opposite icon. A clear action pauses playback, cancels the app's
 * notifications and stops NotificationRemovingService.
 */
package com.cyvolia.infinityapp.OtherClass;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import androidx.core.app.NotificationCompat;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import app.session.AppUtils;

import static app.ui.fragments.MeditationPlayerFragment.mediaPlayer;
import static app.ui.fragments.MeditationPlayerFragment.pauseButton;
import static app.ui.fragments.MeditationPlayerFragment.pauseLayout;
import static app.ui.fragments.MeditationPlayerFragment.playButton;
import static app.ui.fragments.MeditationPlayerFragment.playLayout;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class NotificationBroadcast extends BroadcastReceiver {

    /**
     * Process-wide playback state, overwritten by every onReceive from the incoming extras and
     * read back by addActionIntents. Ids and positions are kept as strings, and any field is null
     * when its extra is absent.
     */
    public static String meditationId, posterImage, audioFile, meditationName, offlineAudioFile, previousMeditationId, nextMeditationId, screen, blogId, blockSlug, llChallenges, position,isVault, vaultPosition, vaultId, meditationDescription;

    /**
     * Wires the layout's imgLeft to broadcast the pause action back to this receiver with the
     * current statics as extras, and relativeNotificaitonClear to broadcast the clear action.
     * meditationId is the request code, so a null or non-numeric id throws NumberFormatException.
     */
    public static void addActionIntents(RemoteViews remoteView, Context context){
        Intent buttonPauseIntent = new Intent("com.cyvolia.infinityapp.pause");
        buttonPauseIntent.putExtra("alarm_state", "play");
        buttonPauseIntent.putExtra("strId", meditationId);
        buttonPauseIntent.putExtra("meditation_description", "" + meditationDescription);
        buttonPauseIntent.putExtra("screen", screen);
        buttonPauseIntent.putExtra("blogId", blogId);
        buttonPauseIntent.putExtra("blockSlug", blockSlug);
        buttonPauseIntent.putExtra("strPoster_image", posterImage);
        buttonPauseIntent.putExtra("strAudio_file", audioFile);
        buttonPauseIntent.putExtra("strMaditationName", meditationName);
        buttonPauseIntent.putExtra("strAudio_offLine_file", offlineAudioFile);
        buttonPauseIntent.putExtra("previous_meditation_id", previousMeditationId);
        buttonPauseIntent.putExtra("next_meditation_id", nextMeditationId);
        // Concatenating with "" turns a null field into the text "null" instead of leaving the
        // extra absent, so a missing position arrives as "null" on the next tap; the description,
        // challenges, vault position and isVault behave the same.
        buttonPauseIntent.putExtra("position", "" + position);
        buttonPauseIntent.putExtra("ll_challenges", "" + llChallenges);
        buttonPauseIntent.putExtra("VaultPosition", "" + vaultPosition);
        buttonPauseIntent.putExtra("vault_id", vaultId);
        buttonPauseIntent.putExtra("isVault", "" + isVault);
        buttonPauseIntent.setClass(context, NotificationBroadcast.class);

        // Both PendingIntents share the request code but differ in action, so the system keeps
        // them as separate entries and neither replaces the other.
        PendingIntent btnPausePendingIntent = PendingIntent.getBroadcast(context,
                Integer.parseInt(meditationId), buttonPauseIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteView.setOnClickPendingIntent(R.id.imgLeft, btnPausePendingIntent);

        Intent buttonClearIntent = new Intent("com.cyvolia.infinityapp.clear");
        buttonClearIntent.setClass(context, NotificationBroadcast.class);

        PendingIntent btnClearPendingIntent = PendingIntent.getBroadcast(context,
                Integer.parseInt(meditationId), buttonClearIntent, PendingIntent.FLAG_IMMUTABLE);
        remoteView.setOnClickPendingIntent(R.id.relativeNotificaitonClear, btnClearPendingIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // This runs for both actions, so a clear intent, which carries no extras, sets every field
        // to null.
        meditationId = intent.getStringExtra("strId");
        posterImage = intent.getStringExtra("strPoster_image");
        audioFile = intent.getStringExtra("strAudio_file");
        meditationName = intent.getStringExtra("strMaditationName");
        offlineAudioFile = intent.getStringExtra("strAudio_offLine_file");
        previousMeditationId = intent.getStringExtra("previous_meditation_id");
        nextMeditationId = intent.getStringExtra("next_meditation_id");
        screen = intent.getStringExtra("screen");
        blogId = intent.getStringExtra("blogId");
        blockSlug = intent.getStringExtra("blockSlug");
        llChallenges = intent.getStringExtra("ll_challenges");
        position = intent.getStringExtra("position");
        isVault = intent.getStringExtra("isVault");
        vaultPosition = intent.getStringExtra("VaultPosition");
        vaultId = intent.getStringExtra("vault_id");
        meditationDescription = intent.getStringExtra("meditation_description");

        // Derived per meditation: id "42" named "Calm" gives channel "42_1" named "Calm_1", and a
        // null id gives "null_1".
        String channelId = "" + meditationId + "_1";
        String channelName = "" + meditationName + "_1";

        // The tap target reopens MainActivity with the same extras. FLAG_ACTIVITY_CLEAR_TOP closes
        // any activities above an existing MainActivity in its task instead of stacking another
        // one.
        Intent intent1 = new Intent(context, MainActivity.class);
        intent1.putExtra("strId", meditationId);
        intent1.putExtra("meditation_description", "" + meditationDescription);
        intent1.putExtra("screen", screen);
        intent1.putExtra("blogId", blogId);
        intent1.putExtra("blockSlug", blockSlug);
        intent1.putExtra("strPoster_image", posterImage);
        intent1.putExtra("strAudio_file", audioFile);
        intent1.putExtra("strMaditationName", meditationName);
        intent1.putExtra("strAudio_offLine_file", offlineAudioFile);
        intent1.putExtra("previous_meditation_id", previousMeditationId);
        intent1.putExtra("next_meditation_id", nextMeditationId);
        intent1.putExtra("position", "" + position);
        intent1.putExtra("ll_challenges", "" + llChallenges);
        intent1.putExtra("VaultPosition", "" + vaultPosition);
        intent1.putExtra("vault_id", vaultId);
        intent1.putExtra("isVault", "" + isVault);
        intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // getAction() must be non-null. Only the pause and clear actions do anything, and both are
        // matched ignoring case.
        if (intent.getAction().equalsIgnoreCase("com.cyvolia.infinityapp.pause")) {
            // With no player yet, one is created from the offline file when that path is non-empty
            // and exists on disk, and otherwise from the audioFile URI. MediaPlayer.create returns
            // null on failure, which leads into the non-playing branch below.
            if (mediaPlayer == null){
                if (AppUtils.isNotEmpty(offlineAudioFile)){
                    File file = new File(offlineAudioFile);
                    if (file.exists()) {
                        mediaPlayer = MediaPlayer.create(context, Uri.parse(file.getAbsolutePath()));
                    } else {
                        mediaPlayer = MediaPlayer.create(context, Uri.parse(audioFile));
                    }
                } else {
                    mediaPlayer = MediaPlayer.create(context, Uri.parse(audioFile));
                }
            }
            // A playing player is paused and its notification becomes dismissible. Otherwise
            // playback starts and the notification is made ongoing. A freshly created player is
            // not yet playing, so the first tap after creation starts it.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // The request code is the parsed meditationId, so the same numeric-id precondition
                // applies here.
                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        Integer.parseInt(meditationId), intent1, PendingIntent.FLAG_IMMUTABLE);
                RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                builder.setSmallIcon(R.mipmap.ic_action_ic_action_logo);
                builder.setContentTitle(meditationName);
                // auto-cancel flag on, ongoing flag off
                builder.setAutoCancel(true);
                builder.setOngoing(false);
                // A single zero delay with no vibration and a null sound keep the post silent
                // before API 26. From API 26 on, the channel settings below decide this instead.
                builder.setVibrate(new long[] { 0L });
                builder.setSound(null);
                builder.setContentIntent(pendingIntent);

                // The notification is built before the custom view is attached, so this same
                // object can be handed to the image request, which updates it once the poster
                // loads.
                final Notification notification = builder.build();

                final NotificationManager manager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // The player is paused first, then the fragment's views are updated to match. Each
                // view is touched only when it is non-null, and each layout only when its button
                // is non-null too.
                mediaPlayer.pause();
                if (playButton != null){
                    playButton.setVisibility(View.VISIBLE);
                    if (playLayout != null) playLayout.setVisibility(View.VISIBLE);
                }
                if (pauseButton != null){
                    pauseButton.setVisibility(View.GONE);
                    if (pauseLayout != null) pauseLayout.setVisibility(View.GONE);
                }
                // The left button shows a play arrow because the next tap will resume playback.
                remoteView.setImageViewResource(R.id.imgLeft, R.drawable.icon_play_arrow_black);
                remoteView.setTextViewText(R.id.textAlbumName, meditationName);

                // A path containing "/Images" is read as a local file; other non-empty values are
                // loaded through the image request with the logo as placeholder; none shows no art.
                if (posterImage != null && posterImage.contains("/Images")) {
                    // Try-with-resources closes the stream. A missing or unreadable file is caught
                    // and leaves the art unset, and an undecodable file yields a null bitmap.
                    try (FileInputStream poster = new FileInputStream(new File(posterImage))) {
                        remoteView.setImageViewBitmap(R.id.imageViewAlbumArt, BitmapFactory.decodeStream(poster));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (AppUtils.isNotEmpty(posterImage)) {
                    // After loading the poster, Picasso re-posts the notification under id 1, the
                    // same id passed to notify below, so the art replaces the logo in place.
                    RequestCreator request = Picasso.get().load(posterImage);
                    remoteView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.ic_action_ic_action_logo);
                    request.into(remoteView, R.id.imageViewAlbumArt, 1, notification);
                }

                // Attaches the toggle and clear actions using the statics refreshed at the top of
                // onReceive.
                addActionIntents(remoteView, context);

                // Replaces the content view on the already built notification, so notify posts the
                // custom layout.
                notification.contentView = remoteView;

                // From API 26 on, the channel is created on every tap. Creating one with an
                // existing id can change only its name and description, so importance, lights,
                // vibration and sound stay as first set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                    notificationChannel.enableLights(false);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.enableVibration(false);
                    notificationChannel.setSound(null, null);
                    manager.createNotificationChannel(notificationChannel);
                }

                // The fixed id 1 makes each post replace the previous player notification instead
                // of adding another.
                manager.notify(1, notification);

            } else {
                // Same setup as the pause case, except that the notification stays ongoing while
                // audio plays.
                PendingIntent pendingIntent = PendingIntent.getActivity(context,
                        Integer.parseInt(meditationId), intent1, PendingIntent.FLAG_IMMUTABLE);
                RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.custom_notification);
                final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId);
                builder.setSmallIcon(R.mipmap.ic_action_ic_action_logo);
                builder.setContentTitle(meditationName);
                // auto-cancel flag off, ongoing flag on
                builder.setAutoCancel(false);
                builder.setOngoing(true);
                builder.setVibrate(new long[] { 0L });
                builder.setSound(null);
                builder.setContentIntent(pendingIntent);

                final Notification notification = builder.build();

                final NotificationManager manager =
                        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

                // start() is skipped when creation above returned null.
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                }
                if (playButton != null){
                    playButton.setVisibility(View.GONE);
                    if (playLayout != null) playLayout.setVisibility(View.GONE);
                }
                if (pauseButton != null){
                    pauseButton.setVisibility(View.VISIBLE);
                    if (pauseLayout != null) pauseLayout.setVisibility(View.VISIBLE);
                }
                // The pause icon goes on the left button because the next tap will pause.
                remoteView.setImageViewResource(R.id.imgLeft, R.drawable.ic_pause_black);
                remoteView.setTextViewText(R.id.textAlbumName, meditationName);

                // Same poster rules as in the pause branch.
                if (posterImage != null && posterImage.contains("/Images")) {
                    try (FileInputStream poster = new FileInputStream(new File(posterImage))) {
                        remoteView.setImageViewBitmap(R.id.imageViewAlbumArt, BitmapFactory.decodeStream(poster));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else if (AppUtils.isNotEmpty(posterImage)) {
                    RequestCreator request = Picasso.get().load(posterImage);
                    remoteView.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.ic_action_ic_action_logo);
                    request.into(remoteView, R.id.imageViewAlbumArt, 1, notification);
                }

                addActionIntents(remoteView, context);

                notification.contentView = remoteView;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_HIGH;
                    NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
                    notificationChannel.enableLights(false);
                    notificationChannel.setLightColor(Color.BLUE);
                    notificationChannel.enableVibration(false);
                    notificationChannel.setSound(null, null);
                    manager.createNotificationChannel(notificationChannel);
                }

                manager.notify(1, notification);
            }
        }
        // This is a separate if, not an else-if. The two action strings differ, so at most one
        // branch runs for a given intent.
        if (intent.getAction().equalsIgnoreCase("com.cyvolia.infinityapp.clear")) {
            String TAG = AppUtils.TAG;
            // Only a playing player is paused and the fragment flipped to show play; a paused or
            // missing player is left as it is.
            if (mediaPlayer != null){
                if (mediaPlayer.isPlaying()) {
                    if (playButton != null){
                        playButton.setVisibility(View.VISIBLE);
                        if (playLayout != null) playLayout.setVisibility(View.VISIBLE);
                    }
                    if (pauseButton != null){
                        pauseButton.setVisibility(View.GONE);
                        if (pauseLayout != null) pauseLayout.setVisibility(View.GONE);
                    }
                    mediaPlayer.pause();
                }
            }
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancels every notification this app posted, not only id 1.
            manager.cancelAll();
            try {
                // If the service is running, stopping it runs its onDestroy, which pauses the
                // player when needed and reports through NetworkUtils. Any exception here is
                // caught and discarded.
                Intent intentServiceNotification = new Intent(context, NotificationRemovingService.class);
                context.stopService(intentServiceNotification);
            } catch (Exception e){
                e.getLocalizedMessage();
            }
        }
    }
}
