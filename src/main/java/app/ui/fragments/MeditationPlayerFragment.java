/*
 * Plays one audio item at a time: a meditation fetched by id, a light-language post fetched by
 * blog id, or a file stored in a local vault. All of them go through one static MediaPlayer that
 * outlives any single fragment. onCreateView reads the arguments, picks a source, wires every
 * control, and then either reattaches to a running player or asks the server for the item. The
 * server's answers arrive in onApiSuccess, which fills the shared fields, chooses between a
 * downloaded file and the remote URL, starts playback and rebuilds the notification. Next and
 * previous move through the global playlist in AppUtils, the challenge list, a shuffle selector or
 * the vault list, and each move ends in another fetch or a local load. A handler runnable keeps
 * the seek bar in step every 100 ms, and a Timer polls a download that is running.
 */
package app.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.models.Badge;
import app.models.VaultItem;
import app.session.AppUtils;
import app.session.NetworkUtils;
import app.session.StarMagicDbHelper;
import app.ui.list.ObservableValue;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.cyvolia.infinityapp.OtherClass.NotificationBroadcast;
import com.cyvolia.infinityapp.OtherClass.NotificationRemovingService;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;
import com.cyvolia.infinityapp.responsesBody.AddMeditationIntoPlaylistBody;
import com.cyvolia.infinityapp.util.AddOfflineSoundDialog;
import com.cyvolia.infinityapp.util.InfoDialog;
import com.vaibhavlakhera.circularprogressview.CircularProgressView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own ApiResponseListener. Requests made with MeditationPlayerFragment.this
 * come back through onApiSuccess or onApiFailure, keyed by the tag string sent with each call
 * ("GetSingleMeditation", "BlogDetails", "getlightlanguagechallenge"). loadPlaylistStatus passes
 * its own anonymous listener instead, so its answers never replace fields or start playback.
 */
public class MeditationPlayerFragment extends Fragment implements ApiResponseListener {

    /**
     * These views are bound in onCreateView. lightLanguageImage and meditationImage are
     * alternatives: each load shows one and hides the other, depending on whether the item is a
     * light-language post or a meditation.
     */
    public ImageView lightLanguageImage, meditationImage, downloadedImage, downloadImage, rewindImage, forwardImage;
    public TextView descriptionText, offlineText,
            currentTimeText, totalTimeText, titleText;
    /**
     * These are static, so every instance shares the views bound by whichever onCreateView ran
     * last. Play and pause are swapped by visibility, and only one of each pair is shown at a
     * time.
     */
    public static ImageView pauseButton, playButton;
    public LinearLayout addToPlaylistLayout, addedToPlaylistLayout, enableOfflineLayout, downloadProgressLayout;
    public CircularProgressView circleProgressView;
    /**
     * The single player for the whole process. Being static, it survives this fragment, and a new
     * instance reattaches to a player that is still playing instead of starting again. Every path
     * that creates a new player calls releaseMediaPlayer first, so only one player holds audio
     * resources at a time.
     */
    public static MediaPlayer mediaPlayer;
    /**
     * These are static like the player. Each completion listener calls nextLayout.performClick(),
     * so the automatic advance at the end of a track goes through the next handler of the view
     * bound most recently.
     */
    public static RelativeLayout nextLayout, previousLayout;
    public SharedPreferences preferences;
    /**
     * These start as empty strings, but the argument and JSON reads below may replace them with
     * null. An empty token means no login, and the playlist buttons then only show "Please login
     * first.".
     */
    public String token = "", meditationId = "", meditationCategoryId = "", offlineAudioName = "", offlineImageName = "";
    /**
     * posterImage is either a local path inside the images storage directory, recognised by
     * containing "/Images" and loaded with Drawable.createFromPath, or a remote URL loaded with
     * Picasso. offlineFile is the path of the downloaded audio, or empty when there is none.
     * titleOnDestroy is written back to the header when the fragment is destroyed.
     */
    public String userId = "", posterImage, audioFile, addedToPlaylist = "", title, previousMeditationId = "", nextMeditationId = "", titleOnDestroy, offlineFile;
    /**
     * The five speed buttons. setSpeedListeners gives them new listeners each time a new player
     * starts.
     */
    public Button speedOneButton, speedTwoButton, defaultSpeedButton, speedThreeButton, speedFourButton;


    /**
     * isDownloaded makes the offline button answer "Audio already downloaded.". isInPlaylistFile
     * is worked out again on each server load, and it is true only when the downloaded file's name
     * is recorded for some vault in local storage.
     */
    public boolean isDownloaded = false, isInPlaylistFile = false;

    /**
     * The storage directories for downloaded audio and poster images. Each server load names its
     * files userId_id.extension inside them.
     */
    public File appDataDir, imagesDir;

    public ProgressBar progressBar;
    public FragmentActivity activity;
    /**
     * Built once in onCreateView. showProgress builds it again with the same settings if it has
     * become null.
     */
    public ProgressDialog progressDialog;

    /**
     * The gate for showProgress: while it is false, showProgress shows nothing. User actions and
     * the first network load set it to true, and onStop sets it back to false.
     */
    public boolean isProgressNeeded = false;

    /**
     * Local vault storage. It lists the vaults, the items of one vault, and all stored items; the
     * stored items decide whether a downloaded file belongs to a vault.
     */
    public StarMagicDbHelper localStorage;
    /**
     * Selects the kind of content. "lightlanguage" loads posts through getBlogDetails,
     * "lightlanguagechallenge" loads the challenge list first, and any other value loads a
     * meditation through getSingleMeditation. A null argument becomes an empty string before the
     * handlers below compare it.
     */
    public String screenType;
    /**
     * Milliseconds read from the player. They are held as doubles and cast to int for the seek bar
     * and to long for the time labels.
     */
    public double currentPosition = 0, duration = 0;
    /**
     * A value of 0 means the seek bar's maximum still has to be taken from the next track's
     * duration. Next and previous set it back to 0 before loading, and the first place that has a
     * duration sets the maximum and changes this to 1.
     */
    public int seekMaxSet = 0;
    /**
     * False when there is nothing to play, for example a server item without an audio file, or no
     * network on the first load. Play, pause, rewind and forward then only show "Audio not
     * available.".
     */
    public boolean audioAvailable = true;


    /**
     * True when the screen was opened from a playlist without a category id. meditationCategoryId
     * then carries the playlist id, and both values are sent to getSingleMeditation.
     */
    public boolean isPlaylistMeditation;
    /**
     * The running angle in degrees for the rewind and forward icons. Both icons share it, and
     * rotateImage changes it by 45 on each press.
     */
    public int rotation = 0;


    /**
     * Post ids for light-language items. blogId is the current post, and nextPostId and
     * previousPostId are the neighbours sent to getBlogDetails when the user skips.
     */
    public String blogId, blockSlug, nextPostId, previousPostId, nextMeditationIdCopy;
    public String audioId = "";
    public String description = "";
    public boolean isFirstLoad = true;
    public static RelativeLayout pauseLayout, playLayout;
    public RelativeLayout seekBarDisabledLayout;
    /**
     * Next and previous do nothing while this is true.
     */
    public boolean isChanging = false;
    public boolean shouldDownloadPoster = true;
    public int playCount = 0;
    /**
     * The ids of the playlists that hold the current item. loadPlaylistStatus clears the list
     * before refilling it, while the GetSingleMeditation and BlogDetails handlers add to what is
     * already there.
     */
    public final List<Long> playlistIds = new ArrayList<>();
    // Polls a running download of the item shown; ends with the download or with this view
    public Timer progressTimer;

    // Refreshes the elapsed time and the seek bar every 100 ms while the fragment is shown
    public final Runnable seekUpdater = new Runnable() {
        @Override
        public void run() {
            // Without a player, the last known position is drawn again, so the labels stay where
            // they are after a release.
            if (mediaPlayer != null) {
                currentPosition = mediaPlayer.getCurrentPosition();
            }
            // Shows minutes and the remaining seconds. For 125000 ms, toMinutes gives 2 and
            // toSeconds gives 125; 125 minus 120 is 5, so the label reads "02 : 05". The %02d
            // width only pads, so 100 minutes or more print three digits.
            String currentTime = String.format("%02d : %02d",
                    TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                    TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                            TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))
            );
            currentTimeText.setText(currentTime);
            // The progress unit is milliseconds, which matches the maximum that was set from the
            // track's duration.
            seekBar.setProgress((int) currentPosition);
            // The runnable posts itself again, so one post starts a loop that lasts until
            // handler.removeCallbacks(seekUpdater). Each further postDelayed of this runnable
            // while a loop is running adds another loop. removeCallbacks drops every pending copy
            // at once.
            handler.postDelayed(this, 100);
        }
    };


    /**
     * titleOnDestroy holds the header title that onDestroy puts back when the player closes.
     */
    public MeditationPlayerFragment(String title) {
        new Handler(Looper.getMainLooper());
        titleOnDestroy = title;
    }

    /**
     * Without a title, titleOnDestroy stays null, so onDestroy sets the header text to null and
     * leaves the add button as it is.
     */
    public MeditationPlayerFragment() {
        new Handler(Looper.getMainLooper());
    }

    /**
     * Reads one PlaybackParams from the current player and gives that same object to all five
     * listeners, which pass it to setPlaybackSpeed. It must run after each new player is created,
     * so the listeners act on the live player's params. With no player, the buttons keep whatever
     * listeners they had before.
     */
    public final void setSpeedListeners() {
        if (mediaPlayer != null) {
            PlaybackParams playbackParams = mediaPlayer.getPlaybackParams();
            speedOneButton.setOnClickListener(new SpeedClickListener(this, playbackParams));
            speedTwoButton.setOnClickListener(new SpeedHalfClickListener(this, playbackParams));
            defaultSpeedButton.setOnClickListener(new NormalSpeedClickListener(this, playbackParams));
            speedThreeButton.setOnClickListener(new SpeedButtonListener(this, playbackParams));
            speedFourButton.setOnClickListener(new FastestSpeedClickListener(this, playbackParams));

        }
    }


    /**
     * Reads the arguments once, chooses a source and wires every control. The source is checked in
     * this order: vault item, blog or blog-notification item, notification item, or nothing. The
     * last block then reattaches to a player that is already running or asks the server for the
     * item, and the server's answer continues in onApiSuccess.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_meditation_media_player, container, false);
        // The activity comes from MainActivity's static instance, not from getActivity(). It is
        // used for dialogs, toasts, storage paths and runOnUiThread.
        activity = MainActivity.instance;

        // The progress dialog is created here, before any branch below can call showProgress or
        // dismissProgress.
        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);

        preferences = PreferenceManager.getDefaultSharedPreferences(activity);
        // An empty token blocks the playlist buttons. The same token goes with every ApiClient
        // call made by this fragment.
        token = preferences.getString("token", "");
        userId = preferences.getString("user_id", "");
        preferences.getString("subscription_status", "");


        /*Hooks*/
        lightLanguageImage = (ImageView) view.findViewById(R.id.imgLightlanguageImage);
        meditationImage = (ImageView) view.findViewById(R.id.imgMaditationImage);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        descriptionText = (TextView) view.findViewById(R.id.textDescription);
        addToPlaylistLayout = (LinearLayout) view.findViewById(R.id.linearAddToPlaylist);
        addedToPlaylistLayout = (LinearLayout) view.findViewById(R.id.linearAddedToPlaylist);
        downloadedImage = (ImageView) view.findViewById(R.id.imgDownloaded);
        downloadImage = (ImageView) view.findViewById(R.id.imgDownload);
        offlineText = (TextView) view.findViewById(R.id.textEnableOffline);
        enableOfflineLayout = (LinearLayout) view.findViewById(R.id.linearEnableOffline);
        downloadProgressLayout = (LinearLayout) view.findViewById(R.id.linearDownloadProgress);
        circleProgressView = (CircularProgressView) view.findViewById(R.id.circleView);
        currentTimeText = (TextView) view.findViewById(R.id.textCurenTime);
        totalTimeText = (TextView) view.findViewById(R.id.textTotalTime);
        speedOneButton = view.findViewById(R.id.one);
        speedTwoButton = view.findViewById(R.id.two);
        defaultSpeedButton = view.findViewById(R.id.defaultSpeed);
        speedThreeButton = view.findViewById(R.id.three);
        speedFourButton = view.findViewById(R.id.four);

        rewindImage = view.findViewById(R.id.img_15_Sec_Back);
        forwardImage = view.findViewById(R.id.img_15_Sec_Forward);


        titleText = (TextView) view.findViewById(R.id.textTitle);
        ImageView previousImage = (ImageView) view.findViewById(R.id.imgPrevious);
        pauseButton = (ImageView) view.findViewById(R.id.imgPause);
        playButton = (ImageView) view.findViewById(R.id.imgPlay);
        ImageView nextImage = (ImageView) view.findViewById(R.id.imgNext);
        previousLayout = (RelativeLayout) view.findViewById(R.id.relativePrevious);
        nextLayout = (RelativeLayout) view.findViewById(R.id.relativeNext);
        pauseLayout = (RelativeLayout) view.findViewById(R.id.relativePause);
        playLayout = (RelativeLayout) view.findViewById(R.id.relativePlay);
        seekBarDisabledLayout = (RelativeLayout) view.findViewById(R.id.relativSeekbarDisable);
        seekBar = (SeekBar) view.findViewById(R.id.seekBar);

        seekBarDisabledLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // One storage helper for the fragment's lifetime. The offline button, the vault navigation
        // and the server handlers all query it.
        localStorage = new StarMagicDbHelper(activity);

        // getArguments() must not be null. Missing string keys come back as null and are handled
        // below.
        meditationId = getArguments().getString("strId");
        shuffleMediaIds = getArguments().getStringArrayList("media_ids");
        String islightlanguageChallenge = getArguments().getString("ll_challenges");
        String pos = getArguments().getString("position");
        // getLong returns 0 when "playlist_id" is absent.
        playlistId = getArguments().getLong("playlist_id");

        // Without a category id, the item is treated as a playlist entry and the playlist id
        // stands in for the category. For example, playlist 12 gives meditationCategoryId "12".
        if (getArguments().getString("meditationCat_id") != null) {
            meditationCategoryId = getArguments().getString("meditationCat_id");
        } else {
            meditationCategoryId = String.valueOf(playlistId);
            isPlaylistMeditation = true;
        }
        screenType = getArguments().getString("screen");
        // screenSource keeps the screen the player was opened from, while screenType changes as
        // next and previous move between meditations and posts. Only screenSource tells later
        // skips to walk the challenge list.
        screenSource = screenType;

        // Challenge mode fetches the whole challenge list first, and the answer arrives in
        // onApiSuccess under "getlightlanguagechallenge". The "position" argument, when present,
        // must be an integer; it picks the starting item.
        if (AppUtils.isNotEmpty(islightlanguageChallenge) && islightlanguageChallenge.equalsIgnoreCase("lightlanguagechallenge")) {
            screenSource = islightlanguageChallenge;
            isLightLanguageChallenge = true;
            showProgress();
            ApiClient.getLightLanguageChallenge("getlightlanguagechallenge", token, MeditationPlayerFragment.this);
            if (AppUtils.isNotEmpty(pos)) {
                lightLanguageIndex = Integer.parseInt(pos);
            }
        }

        blogId = getArguments().getString("blogId");
        blockSlug = getArguments().getString("blockSlug");
        String blogNotificationId = getArguments().getString("blogNotificationId");
        // A non-null notificationId means the screen was opened again from an item already
        // playing. The branches below then copy the item's fields from the arguments instead of
        // fetching them.
        notificationId = getArguments().getString("strNotificationId");

        isVault = getArguments().getString("isVault");
        vaultPosition = getArguments().getString("VaultPosition");

        // These default to empty strings so that the equalsIgnoreCase calls below and in
        // showNotification never run on null.
        if (isVault == null) {
            isVault = "";
        }

        if (vaultPosition == null) {
            vaultPosition = "";
        }

        // Vault playback works from local files. Offline, both playlist buttons are hidden because
        // their state can't be fetched.
        if (isVault.equalsIgnoreCase("1")) {
            /*load meditation data from offline*/
            if (!NetworkUtils.isNetworkAvailable(activity)) {
                addedToPlaylistLayout.setVisibility(View.GONE);
                addToPlaylistLayout.setVisibility(View.GONE);
            }


            // A vault item opened again. Its fields come from the same argument keys that
            // showNotification writes into its intents.
            if (notificationId != null) {
                if (AppUtils.isNotEmpty(notificationId)) {
                    meditationId = notificationId;
                }

                meditationImage.setVisibility(View.VISIBLE);
                lightLanguageImage.setVisibility(View.GONE);
                posterImage = getArguments().getString("strPoster_image");
                audioFile = getArguments().getString("strAudio_file");
                offlineFile = getArguments().getString("strAudio_offLine_file");
                addedToPlaylist = getArguments().getString("strAdded_to_playlist");
                title = getArguments().getString("strMaditationName");
                previousMeditationId = getArguments().getString("previous_meditation_id");
                nextMeditationId = getArguments().getString("next_meditation_id");

                titleText.setText(title);

                // An existing downloaded file marks the item as offline-enabled and disables the
                // offline button.
                if (AppUtils.isNotEmpty(offlineFile)) {
                    File file = new File(offlineFile);
                    if (file.exists()) {
                        isDownloaded = true;
                        offlineText.setText("Enabled offline");
                        downloadedImage.setVisibility(View.VISIBLE);
                        downloadImage.setVisibility(View.GONE);
                        enableOfflineLayout.setClickable(false);
                        enableOfflineLayout.setEnabled(false);
                    }
                }

                // A player left running by an earlier instance is reused, not recreated. Only the
                // completion listener, the seek bar range, the labels and the updater are attached
                // to this new view.
                if (mediaPlayer != null) {
                    duration = mediaPlayer.getDuration();
                    currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            nextLayout.performClick();
                        }
                    });
                    // The maximum is set only once per track, so coming back to this view doesn't
                    // reset it while the same track is playing.
                    if (seekMaxSet == 0) {
                        seekBar.setMax((int) duration);
                        seekMaxSet = 1;
                    }

                    String totalTime = String.format("%02d : %02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) duration),
                            TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
                    );


                    totalTimeText.setText(totalTime);

                    String currentTime = String.format("%02d : %02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                            TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))
                    );

                    currentTimeText.setText(currentTime);


                    seekBar.setProgress((int) currentPosition);

                    // Starts the 100 ms updater, which keeps the seek bar and the elapsed time in
                    // step with the shared player.
                    handler.postDelayed(seekUpdater, 100);


                }

                // Light-language items show the description area and the light-language image. The
                // poster here is a local file path, and an empty one falls back to the app icon.
                if (AppUtils.isNotEmpty(screenType) && screenType.equalsIgnoreCase("lightlanguage")) {
                    descriptionText.setVisibility(View.VISIBLE);
                    meditationImage.setVisibility(View.GONE);
                    lightLanguageImage.setVisibility(View.VISIBLE);
                    if (AppUtils.isNotEmpty(posterImage)) {
                        progressBar.setVisibility(View.GONE);
                        Drawable drawable = Drawable.createFromPath(posterImage);
                        lightLanguageImage.setImageDrawable(drawable);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Picasso.get()
                                .load(R.drawable.app_icon)
                                .into(lightLanguageImage);
                    }

                } else {
                    descriptionText.setVisibility(View.GONE);
                    meditationImage.setVisibility(View.VISIBLE);
                    lightLanguageImage.setVisibility(View.GONE);

                    if (AppUtils.isNotEmpty(posterImage)) {
                        progressBar.setVisibility(View.GONE);
                        Drawable drawable = Drawable.createFromPath(posterImage);
                        meditationImage.setImageDrawable(drawable);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Picasso.get()
                                .load(R.drawable.app_icon)
                                .into(meditationImage);
                    }
                }

                // If this title is the one being downloaded, the offline button is swapped for a
                // progress ring that is polled once a second.
                showDownloadProgress();


            } else {

                // Opened from a vault list. The item's fields come from the vault arguments, and
                // audioFile stays empty, so the offline button reports that no audio is available.
                // Playback starts only from the stored file.
                screenType = getArguments().getString("screen");
                audioId = getArguments().getString("strAudioId");
                String maditationName = getArguments().getString("strTitle");
                offlineFile = getArguments().getString("strOfflineAudioName");
                String audioNextId = getArguments().getString("strAudioNextId");
                String audioPreviousId = getArguments().getString("strAudioPreviousId");
                String audioImagePath = getArguments().getString("strAudioImagePath");

                posterImage = audioImagePath;
                audioFile = "";
                addedToPlaylist = "";
                title = maditationName;


                // When the vault key is missing, the offline path falls back to the key used by
                // the notification.
                if (!AppUtils.isNotEmpty(offlineFile)) {
                    offlineFile = getArguments().getString("strAudio_offLine_file");
                }


                // Online, the playlist buttons are updated from the server without starting any
                // playback.
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    loadPlaylistStatus(screenType, audioId);
                }

                if (AppUtils.isNotEmpty(screenType) && screenType.equalsIgnoreCase("lightlanguage")) {
                    String description = getArguments().getString("strDescription");
                    if (AppUtils.isNotEmpty(description)) {
                        descriptionText.setVisibility(View.VISIBLE);
                        // Descriptions from the arguments are shown as HTML here, while
                        // loadNextVaultAudio and loadPreviousVaultAudio set them as plain text.
                        descriptionText.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        descriptionText.setVisibility(View.GONE);
                    }

                    // Vault light-language items are always looked up under the "light_language"
                    // block, with the vault audio id as the post id.
                    blockSlug = "light_language";
                    blogId = audioId;

                    nextPostId = audioNextId;
                    previousPostId = audioPreviousId;

                    if (AppUtils.isNotEmpty(posterImage)) {
                        progressBar.setVisibility(View.GONE);
                        Drawable drawable = Drawable.createFromPath(posterImage);
                        lightLanguageImage.setImageDrawable(drawable);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Picasso.get()
                                .load(R.drawable.app_icon)
                                .into(lightLanguageImage);
                    }


                } else {

                    // For meditations, the vault's next id goes into previousMeditationId and its
                    // previous id into nextMeditationId.
                    previousMeditationId = audioNextId;
                    nextMeditationId = audioPreviousId;

                    if (AppUtils.isNotEmpty(posterImage)) {
                        progressBar.setVisibility(View.GONE);
                        Drawable drawable = Drawable.createFromPath(posterImage);
                        meditationImage.setImageDrawable(drawable);
                    } else {
                        progressBar.setVisibility(View.GONE);
                        Picasso.get()
                                .load(R.drawable.app_icon)
                                .into(meditationImage);
                    }
                }

                titleText.setText(maditationName);

                // offlineFile must not be null here. When the file exists, playback starts at
                // once; otherwise the screen only shows the title and the image.
                File file = new File(offlineFile);

                if (file.exists()) {
                    offlineText.setText("Enabled offline");
                    downloadedImage.setVisibility(View.VISIBLE);
                    downloadImage.setVisibility(View.GONE);
                    enableOfflineLayout.setClickable(false);
                    enableOfflineLayout.setEnabled(false);
                    // The old player is paused and released before the static field takes the new
                    // one, so two players never hold the audio together.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    AppUtils.logDebug("File true :", "" + file.getAbsolutePath());
                    releaseMediaPlayer();
                    // MediaPlayer.create returns null when the file can't be opened. Playback then
                    // doesn't start, and duration keeps its previous value.
                    mediaPlayer = MediaPlayer.create(MainActivity.instance, Uri.parse(file.getAbsolutePath()));
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        setSpeedListeners();
                        seekBar.setProgress(0);
                        duration = mediaPlayer.getDuration();
                        currentPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mediaPlayer) {
                                nextLayout.performClick();
                            }
                        });
                    }

                    if (seekMaxSet == 0) {
                        seekBar.setMax((int) duration);
                        seekMaxSet = 1;
                    }

                    String totalTime = String.format("%02d : %02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) duration),
                            TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
                    );


                    totalTimeText.setText(totalTime);

                    String currentTime = String.format("%02d : %02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                            TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))
                    );

                    currentTimeText.setText(currentTime);


                    seekBar.setProgress((int) currentPosition);

                    handler.postDelayed(seekUpdater, 100);


                    // The pause control is shown because playback has just started, and the
                    // notification is posted as playing.
                    playLayout.setVisibility(View.GONE);
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    pauseLayout.setVisibility(View.VISIBLE);
                    showNotification(MainActivity.instance, true);
                }
            }

        } else if (blogNotificationId != null || blogId != null) {
            // Blog branch, used for light-language posts and for reopened items that carry a
            // blogId. The fields come from the arguments, and the last block below asks the server
            // again when no player is running.
            meditationImage.setVisibility(View.GONE);
            lightLanguageImage.setVisibility(View.VISIBLE);
            blogId = getArguments().getString("blogId");
            screenType = getArguments().getString("screen");
            blockSlug = getArguments().getString("blockSlug");
            posterImage = getArguments().getString("strPoster_image");
            audioFile = getArguments().getString("strAudio_file");
            offlineFile = getArguments().getString("strAudio_offLine_file");
            addedToPlaylist = getArguments().getString("strAdded_to_playlist");
            title = getArguments().getString("strMaditationName");
            previousMeditationId = getArguments().getString("previous_meditation_id");
            nextMeditationId = getArguments().getString("next_meditation_id");
            description = getArguments().getString("meditation_description");
            if (AppUtils.isNotEmpty(notificationId)) {
                meditationId = notificationId;
            }

            // For light-language posts, the blog id becomes meditationId, which names the offline
            // files and the notification.
            if (screenType.equalsIgnoreCase("lightlanguage")) {
                meditationId = blogId;
            }


            if (AppUtils.isNotEmpty(audioFile)) {
                appDataDir = AppUtils.getStorageDir("/ApplicationData", activity);
                // Offline names join the user id, the item id and the audio URL's extension. User
                // "7", id "42" and ".../talk.mp3" give "7_42.mp3". Without a dot, lastIndexOf
                // returns -1, so the whole URL becomes the extension.
                offlineAudioName = userId + "_" + meditationId + "." + audioFile.substring(audioFile.lastIndexOf('.') + 1);
            }
            if (AppUtils.isNotEmpty(posterImage)) {
                imagesDir = AppUtils.getStorageDir("/Images", activity);
                offlineImageName = userId + "_" + meditationId + "." + posterImage.substring(posterImage.lastIndexOf('.') + 1);
            }

            // The post's own neighbours become the targets for skipping on the light-language
            // path.
            if (screenType != null && screenType.equalsIgnoreCase("lightlanguage")) {
                nextPostId = nextMeditationId;
                previousPostId = previousMeditationId;
                if (AppUtils.isNotEmpty(description)) {
                    descriptionText.setVisibility(View.VISIBLE);
                    descriptionText.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
                } else {
                    descriptionText.setVisibility(View.GONE);
                }
            } else {
                descriptionText.setVisibility(View.GONE);
            }


            if (AppUtils.isNotEmpty(offlineFile)) {
                File file = new File(offlineFile);
                if (file.exists()) {
                    isDownloaded = true;
                    offlineText.setText("Enabled offline");
                    downloadedImage.setVisibility(View.VISIBLE);
                    downloadImage.setVisibility(View.GONE);
                    enableOfflineLayout.setClickable(false);
                    enableOfflineLayout.setEnabled(false);
                }
            }

            // Shows the progress ring if this title is being downloaded.
            showDownloadProgress();
        } else if (notificationId != null) {
            meditationImage.setVisibility(View.VISIBLE);
            lightLanguageImage.setVisibility(View.GONE);
            posterImage = getArguments().getString("strPoster_image");
            audioFile = getArguments().getString("strAudio_file");
            offlineFile = getArguments().getString("strAudio_offLine_file");
            addedToPlaylist = getArguments().getString("strAdded_to_playlist");
            title = getArguments().getString("strMaditationName");
            previousMeditationId = getArguments().getString("previous_meditation_id");
            nextMeditationId = getArguments().getString("next_meditation_id");

            if (AppUtils.isNotEmpty(offlineFile)) {
                File file = new File(offlineFile);
                if (file.exists()) {
                    isDownloaded = true;
                    offlineText.setText("Enabled offline");
                    downloadedImage.setVisibility(View.VISIBLE);
                    downloadImage.setVisibility(View.GONE);
                    enableOfflineLayout.setClickable(false);
                    enableOfflineLayout.setEnabled(false);
                }
            }
            showDownloadProgress();
        } else {

            // With no source at all, a running player is stopped so nothing keeps playing behind
            // an empty screen.
            if (mediaPlayer != null) {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            }
        }
        // Guards every later screenType.equalsIgnoreCase call against null.
        if (screenType == null) {
            screenType = "";
        }

        // Rewinds by 15 seconds, clamped at 0. At 40000 ms it seeks to 25000; at 9000 ms it seeks
        // to 0. Each press turns the icon 45 degrees back.
        rewindImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioAvailable) {

                    rotateImage(MeditationPlayerFragment.this, rewindImage, 0);
                    int seekBackwardTime = 15000;
                    if (mediaPlayer != null) {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        // check if the rewound position is still inside the track
                        if (currentPosition - seekBackwardTime >= 0) {
                            // rewind song
                            mediaPlayer.seekTo(currentPosition - seekBackwardTime);
                        } else {
                            // backward to starting position
                            mediaPlayer.seekTo(0);
                        }
                    }
                } else {
                    Toast.makeText(activity, "Audio not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Moves forward by 15 seconds, clamped at the duration. With a 60000 ms track, 30000 goes
        // to 45000 and 50000 goes to 60000.
        forwardImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioAvailable) {

                    rotateImage(MeditationPlayerFragment.this, forwardImage, 1);

                    int seekForwardTime = 15000;
                    if (mediaPlayer != null) {
                        int currentPosition = mediaPlayer.getCurrentPosition();
                        // check if seekForward time is lesser than song duration
                        if (currentPosition + seekForwardTime <= mediaPlayer.getDuration()) {
                            // forward song
                            mediaPlayer.seekTo(currentPosition + seekForwardTime);
                        } else {
                            // forward to end position
                            mediaPlayer.seekTo(mediaPlayer.getDuration());
                        }
                    }

                } else {
                    Toast.makeText(activity, "Audio not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // Opens the playlist picker. PlayerPlaylistLoadCallback receives the token and the item
        // id: the post id for light-language items and meditationId otherwise. This needs a token
        // and a network.
        addToPlaylistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNotEmpty(token)) {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        isProgressNeeded = true;
                        if (screenType.equalsIgnoreCase("lightlanguage")) {

                            Log.i("tagikk", "onClick: blogID" + blogId);
                            String selectedId = blogId;
                            showProgress();
                            ApiClient.getPlaylists(token, new PlayerPlaylistLoadCallback(MeditationPlayerFragment.this, token, selectedId));

                        } else {
                            showProgress();
                            ApiClient.getPlaylists(token, new PlayerPlaylistLoadCallback(MeditationPlayerFragment.this, token, meditationId));
                            Log.i("tagikk", "onClick: meditationId" + meditationId);
                        }
                    } else {
                        AppUtils.showNoInternetDialog(activity);
                    }
                } else {
                    Toast.makeText(activity, "Please login first.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Runs the same request as the add layout, with the same ids, so adding and removing both
        // continue in PlayerPlaylistLoadCallback.
        addedToPlaylistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isNotEmpty(token)) {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        isProgressNeeded = true;
                        showProgress();
                        if (screenType.equalsIgnoreCase("lightlanguage")) {

                            Log.i("tagikk", "onClick: blogID remove " + blogId);
                            String selectedId = blogId;
                            showProgress();
                            ApiClient.getPlaylists(token, new PlayerPlaylistLoadCallback(MeditationPlayerFragment.this, token, selectedId));

                        } else {
                            showProgress();
                            ApiClient.getPlaylists(token, new PlayerPlaylistLoadCallback(MeditationPlayerFragment.this, token, meditationId));
                            Log.i("tagikk", "onClick: meditationId remove " + meditationId);
                        }
                    } else {
                        AppUtils.showNoInternetDialog(activity);
                    }
                } else {
                    Toast.makeText(activity, "Please login first.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // A download needs a network, a server audio URL and an item that is not downloaded yet.
        // Vault items have no URL, so they always get "Audio not available.".
        enableOfflineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    if (AppUtils.isNotEmpty(audioFile)) {

                        if (!isDownloaded) {
                            // A download of another title that is still running, with progress
                            // strictly between 0 and 100, blocks this one with a dialog. The same
                            // title, or progress at 0 or 100, goes on to the vault choice.
                            // AppUtils.downloadingTitle must not be null.
                            if (!(AppUtils.downloadingTitle.equalsIgnoreCase(title)) && ((AppUtils.downloadProgress > 0) && (AppUtils.downloadProgress < 100))) {

                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setMessage("Other meditation downloading process is in progress! Please wait..")
                                        .setCancelable(false)
                                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int id) {
                                                dialog.dismiss();
                                            }
                                        });
                                AlertDialog alert = builder.create();
                                // Dialogs are shown only while the activity is not finishing, and
                                // any failure to show one is swallowed.
                                if (!activity.isFinishing()) {
                                    try {
                                        alert.show();
                                    } catch (Exception e) {
                                        e.getLocalizedMessage();
                                        return;
                                    }
                                }
                            } else {

                                final String audioFile_url = audioFile;
                                final String audioFile_name = title;

                                // With no vaults there is nowhere to store the file, so only an
                                // information dialog is shown.
                                if (localStorage.getAllVaults().isEmpty()) {
                                    Dialog dialog = new InfoDialog(activity, "You can't any vault to save, please create playlist and try again");
                                    if (dialog.getWindow() != null) {
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    }
                                    if (!activity.isFinishing()) {
                                        try {
                                            dialog.show();
                                        } catch (Exception e) {
                                            e.getLocalizedMessage();
                                        }
                                    }

                                } else {
                                    // The vault chooser hands its choice to
                                    // OfflineSoundSelectedListener, together with the audio URL
                                    // and title captured above.
                                    AddOfflineSoundDialog dialog = new AddOfflineSoundDialog(activity, localStorage);
                                    if (dialog.getWindow() != null) {
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                    }
                                    dialog.listener = new OfflineSoundSelectedListener(MeditationPlayerFragment.this, audioFile_url, audioFile_name);
                                    if (!activity.isFinishing()) {
                                        try {
                                            dialog.show();
                                        } catch (Exception e) {
                                            e.getLocalizedMessage();
                                        }
                                    }
                                }
                            }
                        } else {
                            Toast.makeText(activity, "Audio already downloaded.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, "Audio not available.", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    AppUtils.showNoInternetDialog(activity);
                }
            }
        });


        // The whole layout forwards its click to the button, so either one can be tapped.
        playLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.performClick();
            }
        });
        // Resumes the shared player from its current position, and returns silently when there is
        // no player. The seek range is set only if seekMaxSet is still 0, and the updater and the
        // notification are started again.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioAvailable) {
                    if (mediaPlayer == null) return;
                    mediaPlayer.start();
                    setSpeedListeners();
                    showNotification(MainActivity.instance, true);

                    // Progress is set to zero here and then to the player's real position a few
                    // steps later.
                    seekBar.setProgress(0);
                    duration = mediaPlayer.getDuration();
                    currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mediaPlayer) {
                            nextLayout.performClick();
                        }
                    });
                    if (seekMaxSet == 0) {
                        seekBar.setMax((int) duration);
                        seekMaxSet = 1;
                    }

                    String totalTime = String.format("%02d : %02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) duration),
                            TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
                    );


                    totalTimeText.setText(totalTime);

                    String currentTime = String.format("%02d : %02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                            TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))
                    );

                    currentTimeText.setText(currentTime);


                    seekBar.setProgress((int) currentPosition);

                    handler.postDelayed(seekUpdater, 100);


                    playButton.setVisibility(View.GONE);
                    playLayout.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    pauseLayout.setVisibility(View.VISIBLE);

                } else {
                    Toast.makeText(activity, "Audio not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Forwards to the pause button so that the layout and the icon behave the same.
        pauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseButton.performClick();
            }
        });
        // Pauses only a player that is playing, but it always swaps the controls and posts the
        // notification as paused, so the notification's icon matches the screen.
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (audioAvailable) {
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                    showNotification(MainActivity.instance, false);
                    playButton.setVisibility(View.VISIBLE);
                    playLayout.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    pauseLayout.setVisibility(View.GONE);
                } else {
                    Toast.makeText(activity, "Audio not available.", Toast.LENGTH_SHORT).show();
                }

            }
        });

        // Next runs in this order. Vault items go to loadNextVaultAudio. Otherwise, with a
        // network, the challenge list and then the global playlist pick the next id, shuffle fills
        // in when no playlist chose one, and the chosen id is fetched. onApiSuccess then starts
        // playback.
        nextLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChanging) {

                    if (AppUtils.isNotEmpty(isVault) && isVault.equalsIgnoreCase("1")) {
                        seekMaxSet = 0;
                        loadNextVaultAudio();
                    } else {

                        if (NetworkUtils.isNetworkAvailable(activity)) {


                            // Challenge mode moves one item forward in the fetched list. With 5
                            // items and index 3, it moves to 4 and takes that item's label as the
                            // post id. At index 4 there is no next item, and nextPostId becomes
                            // empty.
                            if (screenSource != null && screenSource.equalsIgnoreCase("lightlanguagechallenge")) {
                                Log.i("hhgfddg", "onClick: lightlanguagechallenge");
                                if (lightLanguageItems != null && lightLanguageItems.size() > lightLanguageIndex + 1) {
                                    lightLanguageIndex = lightLanguageIndex + 1;
                                    nextPostId = lightLanguageItems.get(lightLanguageIndex).getLabel();
                                    Log.i("hhgfddg", "isShuffle: false " + lightLanguageIndex);
                                } else {
                                    nextPostId = "";
                                }
                            }

                            Log.i("Dfhsfg", "onClick: " + AppUtils.playlistItems);

                            // A global playlist is active when currentPlaylistIndex holds a number
                            // and the list has items. The playlist then decides the next item, and
                            // isManualSkip keeps the shuffle pick further down from overriding it.
                            if (AppUtils.isNotEmpty(AppUtils.currentPlaylistIndex) && AppUtils.playlistItems.size() > 0) {
                                isManualSkip = true;

                                // && binds tighter than ||, so repeat alone lets this block run.
                                // Without shuffle, the index must be below the last one: with 3
                                // items, index 1 moves on and index 2 does not. With shuffle, the
                                // index check is skipped.
                                if ((AppUtils.isNotEmpty(AppUtils.currentPlaylistIndex)) && ((!isShuffle) ? Integer.parseInt(AppUtils.currentPlaylistIndex) < AppUtils.playlistItems.size() - 1 : isShuffle) || isRepeat) {
                                    int currentIndex;
                                    if (isShuffle) {
                                        if (shuffleSelector != null)
                                            currentIndex = shuffleSelector.nextRandomIndex();
                                        else
                                            currentIndex = Integer.parseInt(AppUtils.currentPlaylistIndex) + 1;
                                    } else {
                                        // Without shuffle, the index moves up by one and wraps to
                                        // 0 from the last item when repeat is on. With 3 items,
                                        // index 2 and repeat give 0.
                                        currentIndex = (Integer.parseInt(AppUtils.currentPlaylistIndex) == AppUtils.playlistItems.size() - 1 && isRepeat) ?
                                                0 : (Integer.parseInt(AppUtils.currentPlaylistIndex) + 1);
                                    }
                                    AppUtils.currentPlaylistIndex = "" + currentIndex;
                                    // The item's type switches the screen between post and
                                    // meditation, so one playlist can mix both kinds.
                                    if (AppUtils.playlistItems.get(currentIndex).type.equalsIgnoreCase("light_language")) {
                                        screenType = "lightlanguage";
                                        blockSlug = AppUtils.LIGHT_LANGUAGE_BLOCK_SLUG;
                                        nextPostId = AppUtils.playlistItems.get(currentIndex).id;
                                    } else {
                                        screenType = "";
                                        nextMeditationId = AppUtils.playlistItems.get(currentIndex).id;
                                    }
                                } else {
                                    // At the end of the list with neither shuffle nor repeat, both
                                    // ids are emptied, which leads to the "Next audio not
                                    // available." toast below.
                                    nextPostId = "";
                                    nextMeditationId = "";
                                }
                            } else {
                                // Without a global playlist, the shuffle selector below may choose
                                // the next item.
                                isManualSkip = false;
                            }


                            if (AppUtils.isNotEmpty(screenType) && screenType.equalsIgnoreCase("lightlanguage")) {

                                // Shuffle outside a playlist takes the entry at a random index of
                                // the selector's items. Without a selector, the id becomes "0".
                                if (isShuffle && !isManualSkip) {
                                    if (shuffleSelector != null) {
                                        Integer selectedIndex = shuffleSelector.nextRandomIndex();
                                        nextPostId = shuffleSelector.items.get(selectedIndex);
                                    } else {
                                        nextPostId = "0";
                                    }
                                }

                                if (AppUtils.isNotEmpty(nextPostId)) {

                                    if (mediaPlayer != null) {
                                        if (mediaPlayer.isPlaying()) {
                                            mediaPlayer.stop();
                                        }
                                    }

                                    // The labels are reset and the seek range is marked as unset
                                    // while the next item loads.
                                    totalTimeText.setText("00 : 00");
                                    currentTimeText.setText("00 : 00");
                                    showProgress();
                                    seekMaxSet = 0;

                                    // Syncs the global index to the position of the chosen id in
                                    // the playlist. With duplicate ids, the last match wins.
                                    if (AppUtils.playlistItems != null && AppUtils.playlistItems.size() > 0) {
                                        for (int i = 0; i < AppUtils.playlistItems.size(); i++) {
                                            if (nextPostId.equalsIgnoreCase(AppUtils.playlistItems.get(i).id)) {
                                                AppUtils.currentPlaylistIndex = "" + i;
                                            }
                                        }
                                    }

                                    ApiClient.getBlogDetails("BlogDetails", token, blockSlug, nextPostId, playlistId, MeditationPlayerFragment.this);

                                } else {
                                    // With repeat on, a missing next post is passed over silently.
                                    if (!isRepeat) {
                                        Toast.makeText(activity, "Next audio not available.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                if (isShuffle && !isManualSkip) {
                                    if (shuffleSelector != null) {
                                        Integer selectedIndex = shuffleSelector.nextRandomIndex();
                                        nextMeditationId = shuffleSelector.items.get(selectedIndex);
                                    } else {
                                        nextMeditationId = "0";
                                    }
                                }


                                if (AppUtils.isNotEmpty(nextMeditationId)) {
                                    if (mediaPlayer != null) {
                                        if (mediaPlayer.isPlaying()) {
                                            mediaPlayer.stop();
                                        }
                                    }

                                    totalTimeText.setText("00 : 00");
                                    currentTimeText.setText("00 : 00");
                                    showProgress();
                                    seekMaxSet = 0;
                                    // The same index sync as for posts, here for a meditation id.
                                    if (AppUtils.playlistItems != null && AppUtils.playlistItems.size() > 0) {
                                        for (int i = 0; i < AppUtils.playlistItems.size(); i++) {
                                            if (nextMeditationId.equalsIgnoreCase(AppUtils.playlistItems.get(i).id)) {
                                                AppUtils.currentPlaylistIndex = "" + i;
                                            }
                                        }
                                    }
                                    // The answer arrives in onApiSuccess under
                                    // "GetSingleMeditation" and replaces the fields, the
                                    // neighbours and the player.
                                    ApiClient.getSingleMeditation("GetSingleMeditation", isPlaylistMeditation, token, nextMeditationId, meditationCategoryId, MeditationPlayerFragment.this);

                                } else {
                                    if (!isRepeat) {
                                        Toast.makeText(activity, "Next audio not available.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // With repeat on and no next id, playback wraps to the
                                        // first shuffle id and re-enters this handler. Assumes
                                        // shuffleMediaIds is non-empty; an empty list throws
                                        // IndexOutOfBoundsException.
                                        nextMeditationId = shuffleMediaIds.get(0);
                                        nextLayout.performClick();
                                    }
                                }
                            }
                        } else {
                            AppUtils.showNoInternetDialog(activity);
                        }
                    }
                }
            }
        });
        // Previous mirrors next, but without shuffle. Vault items go to loadPreviousVaultAudio,
        // the challenge list steps back, the global playlist steps back or wraps when repeat is
        // on, and the chosen id is fetched.
        previousLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isChanging) {

                    if (AppUtils.isNotEmpty(isVault) && isVault.equalsIgnoreCase("1")) {
                        seekMaxSet = 0;
                        loadPreviousVaultAudio();
                    } else {

                        if (NetworkUtils.isNetworkAvailable(activity)) {

                            if (screenSource != null && screenSource.equalsIgnoreCase("lightlanguagechallenge")) {
                                // At index 0 there is no earlier challenge item, and
                                // previousPostId becomes empty.
                                if (lightLanguageItems != null && lightLanguageIndex > 0) {
                                    lightLanguageIndex = lightLanguageIndex - 1;
                                    previousPostId = lightLanguageItems.get(lightLanguageIndex).getLabel();
                                } else {
                                    previousPostId = "";
                                }
                            }

                            if (AppUtils.isNotEmpty(AppUtils.currentPlaylistIndex) && AppUtils.playlistItems.size() > 0) {
                                // Without repeat, the index must be above 0; with repeat, any
                                // index passes.
                                if ((AppUtils.isNotEmpty(AppUtils.currentPlaylistIndex)) &&
                                        ((!isRepeat) ? Integer.parseInt(AppUtils.currentPlaylistIndex) > 0 : isRepeat)) {

                                    // Under repeat, index 0 is replaced by the list size, so the
                                    // step back lands on the last item. With 4 items that gives 4
                                    // - 1 = 3; index 2 gives 1.
                                    int currentIndex = (Integer.parseInt(AppUtils.currentPlaylistIndex) == 0 && isRepeat) ?
                                            AppUtils.playlistItems.size() : Integer.parseInt(AppUtils.currentPlaylistIndex);

                                    currentIndex = currentIndex - 1;
                                    AppUtils.currentPlaylistIndex = "" + currentIndex;
                                    if (AppUtils.playlistItems.get(currentIndex).type.equalsIgnoreCase("light_language")) {
                                        screenType = "lightlanguage";
                                        blockSlug = AppUtils.LIGHT_LANGUAGE_BLOCK_SLUG;
                                        previousPostId = AppUtils.playlistItems.get(currentIndex).id;
                                    } else {
                                        screenType = "";
                                        previousMeditationId = AppUtils.playlistItems.get(currentIndex).id;
                                    }
                                } else {
                                    // Nothing comes earlier in the playlist, so both ids are
                                    // emptied and the toast below follows.
                                    previousPostId = "";
                                    previousMeditationId = "";
                                }
                            }

                            if (AppUtils.isNotEmpty(screenType) && screenType.equalsIgnoreCase("lightlanguage")) {

                                if (AppUtils.isNotEmpty(previousPostId)) {
                                    showProgress();
                                    if (mediaPlayer != null) {
                                        if (mediaPlayer.isPlaying()) {
                                            mediaPlayer.stop();
                                        }
                                    }

                                    totalTimeText.setText("00 : 00");
                                    currentTimeText.setText("00 : 00");
                                    seekMaxSet = 0;
                                    if (AppUtils.playlistItems != null && AppUtils.playlistItems.size() > 0) {
                                        for (int i = 0; i < AppUtils.playlistItems.size(); i++) {
                                            if (previousPostId.equalsIgnoreCase(AppUtils.playlistItems.get(i).id)) {
                                                AppUtils.currentPlaylistIndex = "" + i;
                                            }
                                        }
                                    }

                                    // The answer arrives in onApiSuccess under "BlogDetails".
                                    ApiClient.getBlogDetails("BlogDetails", token, blockSlug, previousPostId, playlistId, MeditationPlayerFragment.this);

                                } else {

                                    if (!isRepeat) {
                                        Toast.makeText(activity, "Previous audio not available.", Toast.LENGTH_SHORT).show();
                                    }

                                }
                            } else {

                                if (AppUtils.isNotEmpty(previousMeditationId)) {
                                    showProgress();
                                    if (mediaPlayer != null) {
                                        if (mediaPlayer.isPlaying()) {
                                            mediaPlayer.stop();
                                        }
                                    }

                                    totalTimeText.setText("00 : 00");
                                    currentTimeText.setText("00 : 00");
                                    seekMaxSet = 0;
                                    if (AppUtils.playlistItems != null && AppUtils.playlistItems.size() > 0) {
                                        for (int i = 0; i < AppUtils.playlistItems.size(); i++) {
                                            if (previousMeditationId.equalsIgnoreCase(AppUtils.playlistItems.get(i).id)) {
                                                AppUtils.currentPlaylistIndex = "" + i;
                                            }
                                        }
                                    }
                                    ApiClient.getSingleMeditation("GetSingleMeditation", isPlaylistMeditation, token, previousMeditationId, meditationCategoryId, MeditationPlayerFragment.this);
                                } else {

                                    if (!isRepeat) {
                                        Toast.makeText(activity, "Previous audio not available.", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The repeat fallback for previous wraps to the last shuffle
                                        // id and re-clicks. It needs a non-empty shuffleMediaIds,
                                        // just as the next handler does.
                                        previousMeditationId = shuffleMediaIds.get(shuffleMediaIds.size() - 1);
                                        previousLayout.performClick();
                                    }
                                }
                            }
                        } else {
                            AppUtils.showNoInternetDialog(activity);
                        }
                    }
                }
            }
        });

        // The position changes only when the finger lifts. onProgressChanged does nothing, so the
        // player doesn't seek on every step of a drag.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The updater holds off while the user drags, so the thumb stays where it is put.
                handler.removeCallbacks(seekUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek bar's progress is in milliseconds, so it maps straight to seekTo.
                if (mediaPlayer != null) {
                    mediaPlayer.seekTo(seekBar.getProgress());
                }
                handler.postDelayed(seekUpdater, 100);
            }
        });


        // The last load step for items that are not in a vault. A running player with a
        // notification id is reattached to. Otherwise the item is requested from the server, and
        // without a network the screen falls back to the icon with audio disabled.
        if (isVault.equalsIgnoreCase("")) {
            if (mediaPlayer != null) {
                // Opened again while the shared player still holds this item, so its fields are
                // shown again without reloading.
                if (AppUtils.isNotEmpty(notificationId)) {
                    meditationId = notificationId;
                    titleText.setText(title);
                    if (screenType.equalsIgnoreCase("lightlanguage")) {
                        meditationImage.setVisibility(View.GONE);
                        lightLanguageImage.setVisibility(View.VISIBLE);
                        if (AppUtils.isNotEmpty(posterImage)) {
                            // A path containing "/Images" is a downloaded poster read from disk.
                            // Anything else is loaded by Picasso, with the icon as the fallback on
                            // error.
                            if (posterImage.contains("/Images")) {
                                progressBar.setVisibility(View.GONE);
                                Drawable drawable = Drawable.createFromPath(posterImage);
                                lightLanguageImage.setImageDrawable(drawable);
                            } else {
                                Picasso.get().load(posterImage).into(lightLanguageImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        progressBar.setVisibility(View.GONE);
                                        Picasso.get()
                                                .load(R.drawable.app_icon)
                                                .into(lightLanguageImage, null);
                                    }
                                });
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            Picasso.get()
                                    .load(R.drawable.app_icon)
                                    .into(lightLanguageImage);
                        }
                    } else {
                        meditationImage.setVisibility(View.VISIBLE);
                        lightLanguageImage.setVisibility(View.GONE);
                        if (AppUtils.isNotEmpty(posterImage)) {
                            if (posterImage.contains("/Images")) {
                                progressBar.setVisibility(View.GONE);
                                Drawable drawable = Drawable.createFromPath(posterImage);
                                meditationImage.setImageDrawable(drawable);
                            } else {
                                progressBar.setVisibility(View.VISIBLE);
                                Picasso.get().load(posterImage).into(meditationImage, new Callback() {
                                    @Override
                                    public void onSuccess() {
                                        progressBar.setVisibility(View.GONE);
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        progressBar.setVisibility(View.GONE);
                                        Picasso.get()
                                                .load(R.drawable.app_icon)
                                                .into(meditationImage, null);
                                    }
                                });
                            }
                        } else {
                            progressBar.setVisibility(View.GONE);
                            Picasso.get()
                                    .load(R.drawable.app_icon)
                                    .into(meditationImage);
                        }
                    }

                    if (mediaPlayer.isPlaying()) {
                        // The header text and the notification are set after a 200 ms delay,
                        // through a new Handler on the thread running onCreateView.
                        new Handler().postDelayed(new Runnable() {

                            @Override

                            public void run() {
                                if (AppUtils.isNotEmpty(screenType) && screenType.equalsIgnoreCase("lightlanguage")) {
                                    MainActivity.headerText.setText(AppUtils.lightLanguageLabel);
                                } else {
                                    MainActivity.headerText.setText("");
                                }

                                showNotification(MainActivity.instance, true);
                            }
                        }, 200);
                        playButton.setVisibility(View.GONE);
                        playLayout.setVisibility(View.GONE);
                        pauseButton.setVisibility(View.VISIBLE);
                        pauseLayout.setVisibility(View.VISIBLE);
                    } else {

                        new Handler().postDelayed(new Runnable() {

                            @Override

                            public void run() {
                                if (AppUtils.isNotEmpty(screenType) && screenType.equalsIgnoreCase("lightlanguage")) {
                                    MainActivity.headerText.setText(AppUtils.lightLanguageLabel);
                                } else {
                                    MainActivity.headerText.setText("");
                                }

                                showNotification(MainActivity.instance, false);
                            }
                        }, 200);
                        playLayout.setVisibility(View.VISIBLE);
                        playButton.setVisibility(View.VISIBLE);
                        pauseButton.setVisibility(View.GONE);
                        pauseLayout.setVisibility(View.GONE);
                    }

                    // Progress is set to zero, then to the player's real position below.
                    seekBar.setProgress(0);

                    duration = mediaPlayer.getDuration();
                    currentPosition = mediaPlayer.getCurrentPosition();
                    if (seekMaxSet == 0) {
                        seekBar.setMax((int) duration);
                        seekMaxSet = 1;
                    }

                    String totalTime = String.format("%02d : %02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) duration),
                            TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
                    );


                    totalTimeText.setText(totalTime);

                    String currentTime = String.format("%02d : %02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                            TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))
                    );

                    currentTimeText.setText(currentTime);


                    seekBar.setProgress((int) currentPosition);

                    handler.postDelayed(seekUpdater, 100);
                } else {
                    // A player exists but there is no notification id, so the item is fetched
                    // again and the old playback is stopped first.
                    if (isVault.equalsIgnoreCase("")) {
                        if (NetworkUtils.isNetworkAvailable(activity)) {
                            isProgressNeeded = true;
                            showProgress();
                            if (screenType.equalsIgnoreCase("lightlanguage")) {
                                meditationImage.setVisibility(View.GONE);
                                lightLanguageImage.setVisibility(View.VISIBLE);
                                if (mediaPlayer != null) {
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.stop();
                                    }
                                }
                                ApiClient.getBlogDetails("BlogDetails", token, blockSlug, blogId, playlistId, MeditationPlayerFragment.this);
                            } else if (screenType.equalsIgnoreCase("lightlanguagechallenge")) {
                                // Challenge screen: the list is requested first, and its handler
                                // then asks for the chosen post.
                                AppUtils.logDebug("screen ", " => " + screenType);
                                ApiClient.getLightLanguageChallenge("getlightlanguagechallenge", token, MeditationPlayerFragment.this);
                            } else {
                                meditationImage.setVisibility(View.VISIBLE);
                                lightLanguageImage.setVisibility(View.GONE);
                                if (mediaPlayer != null) {
                                    if (mediaPlayer.isPlaying()) {
                                        mediaPlayer.stop();
                                    }
                                }
                                ApiClient.getSingleMeditation("GetSingleMeditation", isPlaylistMeditation, token, meditationId, meditationCategoryId, MeditationPlayerFragment.this);
                            }
                        } else {

                            // No network: shows the app icon, disables the audio controls and
                            // shows the no-internet dialog.
                            if (screenType.equalsIgnoreCase("lightlanguage")) {
                                Picasso.get()
                                        .load(R.drawable.app_icon)
                                        .into(lightLanguageImage);
                            } else {
                                Picasso.get()
                                        .load(R.drawable.app_icon)
                                        .into(meditationImage);
                            }
                            audioAvailable = false;
                            progressBar.setVisibility(View.GONE);
                            AppUtils.showNoInternetDialog(activity);
                        }
                    }
                }
            } else {
                // No player yet: the item is fetched while the progress dialog is shown.
                if (isVault.equalsIgnoreCase("")) {
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        isProgressNeeded = true;
                        showProgress();
                        if (screenType.equalsIgnoreCase("lightlanguage")) {
                            meditationImage.setVisibility(View.GONE);
                            lightLanguageImage.setVisibility(View.VISIBLE);
                            ApiClient.getBlogDetails("BlogDetails", token, blockSlug, blogId, playlistId, MeditationPlayerFragment.this);
                        } else if (screenType.equalsIgnoreCase("lightlanguagechallenge")) {
                            AppUtils.logDebug("screen ", " => " + screenType);
                            ApiClient.getLightLanguageChallenge("getlightlanguagechallenge", token, MeditationPlayerFragment.this);
                        } else {
                            meditationImage.setVisibility(View.VISIBLE);
                            lightLanguageImage.setVisibility(View.GONE);
                            ApiClient.getSingleMeditation("GetSingleMeditation", isPlaylistMeditation, token, meditationId, meditationCategoryId, MeditationPlayerFragment.this);
                        }
                    } else {

                        if (screenType.equalsIgnoreCase("lightlanguage")) {
                            Picasso.get()
                                    .load(R.drawable.app_icon)
                                    .into(lightLanguageImage);
                        } else {
                            Picasso.get()
                                    .load(R.drawable.app_icon)
                                    .into(meditationImage);
                        }
                        audioAvailable = false;
                        progressBar.setVisibility(View.GONE);
                        AppUtils.showNoInternetDialog(activity);
                    }
                }
            }
        }


        // Tapping an image opens ZoomImageDialog with the poster, or shows a toast when there is
        // none.
        lightLanguageImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNotEmpty(posterImage)) {
                    Toast.makeText(activity, "Image not found.", Toast.LENGTH_SHORT).show();
                    return;
                }

                Dialog dialog = new ZoomImageDialog(activity, posterImage);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();

            }
        });

        meditationImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!AppUtils.isNotEmpty(posterImage)) {
                    Toast.makeText(activity, "Image not found.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Dialog dialog = new ZoomImageDialog(activity, posterImage);
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(true);
                if (!activity.isFinishing()) {
                    try {
                        dialog.show();
                    } catch (Exception e) {
                        e.getLocalizedMessage();
                    }
                }
            }
        });
        // The shuffle and repeat listeners are attached last, once all views are bound.
        setShuffleRepeatListeners(view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The seek bar updater and the download poll touch this view's widgets, so they end with
        // them; a new view starts the updater again when it loads a track.
        handler.removeCallbacks(seekUpdater);
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    /**
     * Gives the header back titleOnDestroy, and shows the add button again when that title equals
     * the My Playlist menu label.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        MainActivity.headerText.setText(titleOnDestroy);

        if (titleOnDestroy != null)
            if (activity.getResources().getString(R.string.menu_MyPlayList).equals(titleOnDestroy))
                MainActivity.addButton.setVisibility(View.VISIBLE);

    }

    /**
     * On every return, sets the header for the kind of item, shows the home layout and hides the
     * add button. With a player and a poster, it also posts the notification again with the real
     * playing state.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppUtils.isNotEmpty(screenType) && screenType.equalsIgnoreCase("lightlanguage")) {
            MainActivity.headerText.setText(AppUtils.lightLanguageLabel);
        } else {
            MainActivity.headerText.setText("");
        }
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
        if (mediaPlayer != null && posterImage != null)
            showNotification(MainActivity.instance, mediaPlayer.isPlaying());
    }

    /**
     * For posts, meditationId goes back to blogId. Clearing isProgressNeeded keeps showProgress
     * from opening dialogs while the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (screenType.equalsIgnoreCase("lightlanguage")) {
            meditationId = blogId;
        }

        isProgressNeeded = false;
    }

    /**
     * Runs after onCreateView, so a player created there gets speed listeners even if no other
     * step attached them.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setSpeedListeners();
    }

    /**
     * Loads the next item of the vault named by the "vault_id" argument, or "0" when it is absent,
     * from local files. It sets the fields, image and description, refreshes the playlist status
     * when online, and starts playback only if the stored audio file exists.
     */
    public final void loadNextVaultAudio() {
        List<VaultItem> vaultmeditationlist = localStorage.getMeditationsByVault(Integer.parseInt(requireArguments().getString("vault_id", "0")));

        // Without shuffle, the position must be below the last index: with 3 items, position 1
        // moves to 2 and position 2 falls to the else branch. With shuffle, any position passes.
        // An empty vaultPosition without shuffle also falls to the else branch.
        if ((AppUtils.isNotEmpty(vaultPosition) && !isShuffle) ? Integer.parseInt(vaultPosition) < vaultmeditationlist.size() - 1 : isShuffle) {
            int currentIndex = Integer.parseInt(vaultPosition) + 1;

            if (isShuffle) {
                // Shuffle picks a random index in [0, size), which may be the current item again.
                // Random.nextInt needs a list that is not empty.
                currentIndex = new Random().nextInt(vaultmeditationlist.size());
            }
            vaultPosition = String.valueOf(currentIndex);


            // Every field of the new item comes from the same VaultItem.
            screenType = vaultmeditationlist.get(currentIndex).audioType;
            audioId = vaultmeditationlist.get(currentIndex).meditationId;
            String audioName = vaultmeditationlist.get(currentIndex).meditationName;
            String audioArtName = vaultmeditationlist.get(currentIndex).fileName;
            String audioDesc = vaultmeditationlist.get(currentIndex).description;
            String audioNextId = vaultmeditationlist.get(currentIndex).nextId;
            String audioPreviousId = vaultmeditationlist.get(currentIndex).previousId;
            String audioImagePath = vaultmeditationlist.get(currentIndex).imagePath;


            if (NetworkUtils.isNetworkAvailable(activity)) {
                loadPlaylistStatus(screenType, audioId);
            }


            // Vault descriptions are set as plain text, and only for light-language items that
            // have a description.
            if (screenType.equalsIgnoreCase("lightlanguage") && AppUtils.isNotEmpty(audioDesc)) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(audioDesc);
            } else {
                descriptionText.setVisibility(View.GONE);
            }


            // The audio and the poster are found inside the app storage directories under their
            // stored names.
            File file = AppUtils.getStorageDir("/ApplicationData", activity);
            File offlineAudio = new File(file, audioArtName);

            File file1 = AppUtils.getStorageDir("/Images", activity);
            File imageFile = new File(file1, audioImagePath);
            posterImage = imageFile.getAbsolutePath();

            audioFile = "";
            addedToPlaylist = "";
            title = audioName;
            offlineFile = offlineAudio.getAbsolutePath();

            if (AppUtils.isNotEmpty(screenType) && screenType.equalsIgnoreCase("lightlanguage")) {
                blockSlug = "light_language";
                blogId = audioId;

                nextPostId = audioNextId;
                previousPostId = audioPreviousId;
                lightLanguageImage.setVisibility(View.VISIBLE);
                meditationImage.setVisibility(View.GONE);
                if (AppUtils.isNotEmpty(posterImage)) {
                    progressBar.setVisibility(View.GONE);
                    Drawable drawable = Drawable.createFromPath(posterImage);
                    lightLanguageImage.setImageDrawable(drawable);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Picasso.get()
                            .load(R.drawable.app_icon)
                            .into(lightLanguageImage, null);
                }
            } else {
                // As in the vault branch of onCreateView, the stored neighbour ids are placed into
                // the two fields the other way round.
                previousMeditationId = audioNextId;
                nextMeditationId = audioPreviousId;
                lightLanguageImage.setVisibility(View.GONE);
                meditationImage.setVisibility(View.VISIBLE);

                if (AppUtils.isNotEmpty(posterImage)) {
                    progressBar.setVisibility(View.GONE);
                    Drawable drawable = Drawable.createFromPath(posterImage);
                    meditationImage.setImageDrawable(drawable);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Picasso.get()
                            .load(R.drawable.app_icon)
                            .into(meditationImage, null);
                }
            }
            titleText.setText(audioName);

            // When the audio file is missing, the labels and image change, but no player is
            // created or released.
            if (offlineAudio.exists()) {
                offlineText.setText("Enabled offline");
                downloadedImage.setVisibility(View.VISIBLE);
                downloadImage.setVisibility(View.GONE);
                enableOfflineLayout.setClickable(false);
                enableOfflineLayout.setEnabled(false);
                // The old player is paused and released before the static reference is replaced.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                releaseMediaPlayer();

                mediaPlayer = MediaPlayer.create(MainActivity.instance, Uri.parse(offlineAudio.getAbsolutePath()));
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    setSpeedListeners();

                    seekBar.setProgress(0);

                    duration = mediaPlayer.getDuration();
                    currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            nextLayout.performClick();
                        }
                    });
                }

                // Next set seekMaxSet to 0, so the range is taken from this track.
                if (seekMaxSet == 0) {
                    seekBar.setMax((int) duration);
                    seekMaxSet = 1;
                }

                String totalTime = String.format("%02d : %02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) duration),
                        TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
                );


                totalTimeText.setText(totalTime);

                String currentTime = String.format("%02d : %02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                        TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))
                );

                currentTimeText.setText(currentTime);


                seekBar.setProgress((int) currentPosition);

                // Starts an updater loop for the new track.
                handler.postDelayed(seekUpdater, 100);


                playButton.setVisibility(View.GONE);
                playLayout.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                pauseLayout.setVisibility(View.VISIBLE);
                // Posts the notification as playing for the new track.
                showNotification(MainActivity.instance, true);
            }
        } else {
            if (isRepeat && !vaultmeditationlist.isEmpty()) {
                // Repeat restarts from -1, so the recursive call's +1 lands on index 0.
                vaultPosition = "-1";
                loadNextVaultAudio();
            } else {
                Toast.makeText(activity, "Next audio not available in vault.", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /** A new poll of the running download, in place of any earlier one. */
    public final Timer newProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        return progressTimer;
    }

    /** Frees the current player before another takes its place. */
    public final void releaseMediaPlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            // Clearing the static field lets every mediaPlayer != null check see that no player
            // exists.
            mediaPlayer = null;
        }
    }

    /**
     * Pauses only a player that is playing; a null or stopped player is left alone.
     */
    public final void pauseMediaPlayer() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Loads the previous vault item the same way loadNextVaultAudio loads the next one, but
     * without shuffle.
     */
    public final void loadPreviousVaultAudio() {
        List<VaultItem> vaultmeditationlist = localStorage.getMeditationsByVault(Integer.parseInt(requireArguments().getString("vault_id", "0")));

        // Needs a position above 0 in a list that is not empty. Position 2 moves to 1, and
        // position 0 falls through to the branches below.
        if (AppUtils.isNotEmpty(vaultPosition) && Integer.parseInt(vaultPosition) > 0 && vaultmeditationlist.size() > 0) {

            int currentIndex = Integer.parseInt(vaultPosition) - 1;
            vaultPosition = String.valueOf(currentIndex);

            screenType = vaultmeditationlist.get(currentIndex).audioType;
            audioId = vaultmeditationlist.get(currentIndex).meditationId;
            String audioName = vaultmeditationlist.get(currentIndex).meditationName;
            String audioArtName = vaultmeditationlist.get(currentIndex).fileName;
            String audioDesc = vaultmeditationlist.get(currentIndex).description;
            String audioNextId = vaultmeditationlist.get(currentIndex).nextId;
            String audioPreviousId = vaultmeditationlist.get(currentIndex).previousId;
            String audioImagePath = vaultmeditationlist.get(currentIndex).imagePath;

            if (NetworkUtils.isNetworkAvailable(activity)) {
                loadPlaylistStatus(screenType, audioId);
            }


            File file = AppUtils.getStorageDir("/ApplicationData", activity);
            File offlineAudio = new File(file, audioArtName);
            File file1 = AppUtils.getStorageDir("/Images", activity);
            File imageFile = new File(file1, audioImagePath);
            posterImage = imageFile.getAbsolutePath();


            if (screenType.equalsIgnoreCase("lightlanguage") && AppUtils.isNotEmpty(audioDesc)) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(audioDesc);
            } else {
                descriptionText.setVisibility(View.GONE);
            }

            audioFile = "";
            addedToPlaylist = "";
            title = audioName;
            offlineFile = offlineAudio.getAbsolutePath();

            if (AppUtils.isNotEmpty(screenType) && screenType.equalsIgnoreCase("lightlanguage")) {
                blockSlug = "light_language";
                blogId = audioId;

                nextPostId = audioNextId;
                previousPostId = audioPreviousId;
                lightLanguageImage.setVisibility(View.VISIBLE);
                meditationImage.setVisibility(View.GONE);
                if (AppUtils.isNotEmpty(posterImage)) {
                    progressBar.setVisibility(View.GONE);
                    Drawable drawable = Drawable.createFromPath(posterImage);
                    lightLanguageImage.setImageDrawable(drawable);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Picasso.get()
                            .load(R.drawable.app_icon)
                            .into(lightLanguageImage, null);
                }
            } else {
                previousMeditationId = audioNextId;
                nextMeditationId = audioPreviousId;
                lightLanguageImage.setVisibility(View.GONE);
                meditationImage.setVisibility(View.VISIBLE);

                if (AppUtils.isNotEmpty(posterImage)) {
                    progressBar.setVisibility(View.GONE);
                    Drawable drawable = Drawable.createFromPath(posterImage);
                    meditationImage.setImageDrawable(drawable);
                } else {
                    progressBar.setVisibility(View.GONE);
                    Picasso.get()
                            .load(R.drawable.app_icon)
                            .into(meditationImage, null);
                }
            }

            titleText.setText(audioName);

            if (offlineAudio.exists()) {
                offlineText.setText("Enabled offline");
                downloadedImage.setVisibility(View.VISIBLE);
                downloadImage.setVisibility(View.GONE);
                enableOfflineLayout.setClickable(false);
                enableOfflineLayout.setEnabled(false);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                }
                releaseMediaPlayer();
                mediaPlayer = MediaPlayer.create(MainActivity.instance, Uri.parse(offlineAudio.getAbsolutePath()));
                if (mediaPlayer != null) {
                    mediaPlayer.start();
                    setSpeedListeners();
                    seekBar.setProgress(0);
                    duration = mediaPlayer.getDuration();
                    currentPosition = mediaPlayer.getCurrentPosition();
                    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            nextLayout.performClick();
                        }
                    });
                }

                if (seekMaxSet == 0) {
                    seekBar.setMax((int) duration);
                    seekMaxSet = 1;
                }

                String totalTime = String.format("%02d : %02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) duration),
                        TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
                );


                totalTimeText.setText(totalTime);

                String currentTime = String.format("%02d : %02d",
                        TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                        TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))
                );

                currentTimeText.setText(currentTime);


                seekBar.setProgress((int) currentPosition);

                handler.postDelayed(seekUpdater, 100);


                playButton.setVisibility(View.GONE);
                playLayout.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                pauseLayout.setVisibility(View.VISIBLE);
                showNotification(MainActivity.instance, true);
            }
        } else if (isRepeat) {
            // Repeat sets the position to the list size, so the recursive call steps back to the
            // last item. With 4 items, "4" leads to index 3.
            vaultPosition = "" + vaultmeditationlist.size();
            loadPreviousVaultAudio();
        } else {
            Toast.makeText(activity, "Previous audio not available in vault.", Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Dismissing can fail once the window is gone. The exception is swallowed, so callers can call
     * this at any time.
     */
    public final void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    /**
     * Shows the dialog only when isProgressNeeded is set and the activity is not finishing. When
     * the dialog is null, it is built again with the same settings.
     */
    public final void showProgress() {
        if (isProgressNeeded && !MainActivity.instance.isFinishing()) {
            if (progressDialog != null) {
                progressDialog.show();
            } else {
                progressDialog = new ProgressDialog(MainActivity.instance, R.style.AppCompatAlertDialogStyle);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Please Wait...");
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }
        }
    }

    /**
     * Dispatches on the tag sent with each request. The meditation and post handlers fill the
     * fields, decide the offline state, create the player from the stored file or the URL, start
     * it and post the notification. The challenge handler builds the list and may then ask for a
     * post.
     */
    @Override
    public void onApiSuccess(String mTag, final JSONObject response) {

        if (mTag.equalsIgnoreCase("AddToPlayList")) {
            try {
                String status = response.getString("status");
                String message = response.getString("message");
                // Only a "true" status switches to the added layout. AppUtils.playlistChanged is
                // set either way.
                if (status.equalsIgnoreCase("true")) {
                    addToPlaylistLayout.setVisibility(View.GONE);
                    addedToPlaylistLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(activity, "Added to playlist.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }

                AppUtils.playlistChanged = true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            dismissProgress();
        } else if (mTag.equalsIgnoreCase("RemoveFromPlayList")) {
            try {
                String status = response.getString("status");
                String message = response.getString("message");
                if (status.equalsIgnoreCase("true")) {
                    addToPlaylistLayout.setVisibility(View.VISIBLE);
                    addedToPlaylistLayout.setVisibility(View.GONE);
                    Toast.makeText(activity, "Removed from playlist.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                }
                AppUtils.playlistChanged = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dismissProgress();
        } else if (mTag.equalsIgnoreCase("GetSingleMeditation")) {

            // A meditation answer: it replaces the current item and starts playing it.
            Log.i("kdjfb", "OnRetofiApiCallListenerSuccess: " + "GetSingleMeditation");


            try {
                JSONObject jsonObject;
                String status = response.getString("status");
                // A status other than "true" leaves the screen as it was. The dialog is still
                // dismissed after the try block.
                if (status.equalsIgnoreCase("true")) {

                    // The offline button is enabled again for the new item; the checks below may
                    // disable it.
                    descriptionText.setVisibility(View.GONE);
                    enableOfflineLayout.setClickable(true);
                    enableOfflineLayout.setEnabled(true);
                    // A missing key throws JSONException, which skips the rest of the block up to
                    // dismissProgress.
                    jsonObject = response.getJSONObject("data");
                    meditationId = jsonObject.getString("id");
                    title = jsonObject.getString("title");
                    description = jsonObject.getString("description");
                    posterImage = jsonObject.getString("poster_image");
                    audioFile = jsonObject.getString("audio_file");
                    addedToPlaylist = jsonObject.getString("added_to_playlist");
                    previousMeditationId = jsonObject.getString("previous_post_id");
                    nextMeditationId = jsonObject.getString("next_post_id");
                    nextMeditationIdCopy = nextMeditationId;

                    // A missing shuffle array throws before clear(), so the previous list stays.
                    // An array that is present replaces the list, with the ids kept as strings.
                    try {
                        JSONArray playlistItemsData = jsonObject.getJSONArray("media_ids_for_shuffle");
                        if (shuffleMediaIds == null) {
                            shuffleMediaIds = new ArrayList<>();
                        }
                        shuffleMediaIds.clear();
                        for (int j = 0; j < playlistItemsData.length(); j++) {
                            long id = playlistItemsData.getLong(j);
                            shuffleMediaIds.add(String.valueOf(id));
                        }
                    } catch (Exception ignored) {
                    }

                    // Playlist ids are added without clearing the list first.
                    if (jsonObject.has("added_to_playlist_ids")) {
                        JSONArray playlistItemsData = jsonObject.getJSONArray("added_to_playlist_ids");

                        for (int j = 0; j < playlistItemsData.length(); j++) {
                            long id = playlistItemsData.getLong(j);
                            playlistIds.add(id);
                        }
                    }


                    titleText.setText(title);

                    lightLanguageImage.setVisibility(View.GONE);
                    meditationImage.setVisibility(View.VISIBLE);

                    if (AppUtils.isNotEmpty(posterImage)) {

                        progressBar.setVisibility(View.VISIBLE);
                        Picasso.get().load(posterImage).into(meditationImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                // After the image loads, its height follows the picture.
                                meditationImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                progressBar.setVisibility(View.GONE);
                                Picasso.get()
                                        .load(R.drawable.app_icon)
                                        .into(meditationImage, null);
                            }
                        });

                    } else {
                        progressBar.setVisibility(View.GONE);
                        Picasso.get()
                                .load(R.drawable.app_icon)
                                .into(meditationImage);
                    }

                    // An added_to_playlist value of "yes" shows the added layout.
                    if (AppUtils.isNotEmpty(addedToPlaylist) && addedToPlaylist.equalsIgnoreCase("yes")) {
                        addToPlaylistLayout.setVisibility(View.GONE);
                        addedToPlaylistLayout.setVisibility(View.VISIBLE);
                    } else {
                        addToPlaylistLayout.setVisibility(View.VISIBLE);
                        addedToPlaylistLayout.setVisibility(View.GONE);
                    }

                    // The same naming as in onCreateView: user id, item id and the URL's
                    // extension. posterImage must not be null here.
                    appDataDir = AppUtils.getStorageDir("/ApplicationData", activity);
                    offlineAudioName = userId + "_" + meditationId + "." + audioFile.substring(audioFile.lastIndexOf('.') + 1);

                    imagesDir = AppUtils.getStorageDir("/Images", activity);
                    offlineImageName = userId + "_" + meditationId + "." + posterImage.substring(posterImage.lastIndexOf('.') + 1);

                    File fileName = new File(appDataDir, offlineAudioName);
                    File imageFileName = new File(imagesDir, offlineImageName);

                    // Checks whether this download's name is recorded by any vault item. The
                    // comparison ignores case.
                    List<VaultItem> vaultmeditationlist = localStorage.getAllMeditations();

                    String offlineAudioPath = appDataDir + "/" + offlineAudioName;
                    isInPlaylistFile = false;
                    if (vaultmeditationlist.size() > 0) {
                        for (int i = 0; i < vaultmeditationlist.size(); i++) {
                            // A downloaded file counts as owned by a vault only if its name is
                            // recorded in local storage, for this load's track.
                            if (offlineAudioPath.equalsIgnoreCase(appDataDir + "/" + vaultmeditationlist.get(i).fileName)) {
                                isInPlaylistFile = true;
                            }
                        }
                    }

                    // An existing file is played offline only if a vault owns it. If this title is
                    // being downloaded right now, offline playback is skipped and the ring is
                    // shown. Otherwise the stray file and its image are deleted.
                    if (fileName.exists()) {
                        if (isInPlaylistFile) {
                            isDownloaded = true;
                            offlineFile = fileName.getAbsolutePath();
                            offlineText.setText("Enabled offline");
                            downloadedImage.setVisibility(View.VISIBLE);
                            downloadImage.setVisibility(View.GONE);
                            enableOfflineLayout.setClickable(false);
                            enableOfflineLayout.setEnabled(false);
                            AppUtils.logDebug("File true :", "" + fileName.getAbsolutePath());
                        } else if (AppUtils.downloadingTitle.equalsIgnoreCase(title)
                                && AppUtils.isDownloading) {
                            offlineFile = "";
                            downloadProgressLayout.setVisibility(View.VISIBLE);
                            circleProgressView.setVisibility(View.VISIBLE);
                            downloadedImage.setVisibility(View.GONE);
                            downloadImage.setVisibility(View.GONE);
                            enableOfflineLayout.setVisibility(View.GONE);

                            circleProgressView.setProgress(AppUtils.downloadProgress, true);
                        } else {
                            // The offline state is reset only when the delete succeeds.
                            boolean isDeleted = fileName.delete();
                            if (imageFileName.exists()) {
                                if (imageFileName.delete()) {
                                    AppUtils.logDebug("image ", "deleted sucessfully");
                                }
                            }


                            if (isDeleted) {
                                offlineFile = "";
                                isDownloaded = false;
                                offlineText.setText("Enable offline");
                                downloadedImage.setVisibility(View.GONE);
                                downloadImage.setVisibility(View.VISIBLE);
                                AppUtils.logDebug("File Delete :", "" + fileName.getAbsolutePath());
                            }
                            AppUtils.logDebug("File false :", "FileDownloded not Proper");
                        }
                    } else {

                        offlineText.setText("Enable offline");
                        offlineFile = "";
                        isDownloaded = false;
                        downloadedImage.setVisibility(View.GONE);
                        downloadImage.setVisibility(View.VISIBLE);
                        AppUtils.logDebug("File download :", "file not found");
                    }

                    // This runs regardless of the file check: a download of this title that is
                    // still running always shows the ring and starts the poll.
                    if (AppUtils.downloadingTitle.equalsIgnoreCase(title)
                            && AppUtils.isDownloading) {

                        downloadProgressLayout.setVisibility(View.VISIBLE);
                        circleProgressView.setVisibility(View.VISIBLE);
                        downloadedImage.setVisibility(View.GONE);
                        downloadImage.setVisibility(View.GONE);
                        enableOfflineLayout.setVisibility(View.GONE);

                        circleProgressView.setProgress(AppUtils.downloadProgress, true);


                        // Poll the running download once a second and switch to the "offline" state when it ends
                        newProgressTimer().schedule(new TimerTask() {
                            // The Timer ends with the download, a newer poll or this view. Each
                            // tick also posts a second check one second later.
                            @Override
                            public void run() {
                                // Timer tasks run on a background thread, so views are changed
                                // only inside runOnUiThread.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        circleProgressView.setProgress(AppUtils.downloadProgress, true);

                                        // Once the download flag clears, the poll stops and the
                                        // offline-enabled state is shown.
                                        if (!(AppUtils.isDownloading)) {
                                            progressTimer.cancel();
                                            downloadedImage.setVisibility(View.VISIBLE);
                                            downloadImage.setVisibility(View.GONE);
                                            offlineText.setText("Enabled offline");
                                            enableOfflineLayout.setClickable(false);
                                            enableOfflineLayout.setEnabled(false);
                                            if (AppUtils.isNotEmpty(addedToPlaylist) && addedToPlaylist.equalsIgnoreCase("yes")) {
                                                addToPlaylistLayout.setVisibility(View.GONE);
                                                addedToPlaylistLayout.setVisibility(View.VISIBLE);

                                            } else {
                                                addToPlaylistLayout.setVisibility(View.VISIBLE);
                                                addedToPlaylistLayout.setVisibility(View.GONE);
                                            }
                                            enableOfflineLayout.setVisibility(View.VISIBLE);
                                            downloadProgressLayout.setVisibility(View.GONE);
                                        }

                                        // A second check one second later repeats the same test,
                                        // without cancelling the timer.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                circleProgressView.setProgress(AppUtils.downloadProgress, true);

                                                if (!(AppUtils.isDownloading)) {
                                                    downloadedImage.setVisibility(View.VISIBLE);
                                                    downloadImage.setVisibility(View.GONE);
                                                    offlineText.setText("Enabled offline");
                                                    enableOfflineLayout.setClickable(false);
                                                    enableOfflineLayout.setEnabled(false);
                                                    if (AppUtils.isNotEmpty(addedToPlaylist) && addedToPlaylist.equalsIgnoreCase("yes")) {
                                                        addToPlaylistLayout.setVisibility(View.GONE);
                                                        addedToPlaylistLayout.setVisibility(View.VISIBLE);

                                                    } else {
                                                        addToPlaylistLayout.setVisibility(View.VISIBLE);
                                                        addedToPlaylistLayout.setVisibility(View.GONE);
                                                    }
                                                    enableOfflineLayout.setVisibility(View.VISIBLE);
                                                    downloadProgressLayout.setVisibility(View.GONE);

                                                }
                                            }
                                        }, 1000);

                                    }
                                });


                            }
                        }, 0, 1000);


                    }

                    // offlineFile is a path here; an empty string makes a File that doesn't exist,
                    // so playback falls through to streaming audioFile. The last track's player
                    // goes first.
                    releaseMediaPlayer();
                    // An existing offline file wins. Otherwise the URL is streamed, and with
                    // neither there is nothing to play.
                    File offlineAudioFile = new File(offlineFile);
                    if (offlineAudioFile.exists()) {
                        AppUtils.logDebug("PATH=> ", offlineAudioFile.getAbsolutePath());
                        mediaPlayer = MediaPlayer.create(MainActivity.instance, Uri.parse(offlineAudioFile.getAbsolutePath()));
                    } else if (AppUtils.isNotEmpty(audioFile)) {
                        // MediaPlayer.create prepares the source before it returns, so for a URL
                        // this call waits for the stream to open.
                        mediaPlayer = MediaPlayer.create(MainActivity.instance, Uri.parse(audioFile));
                        seekBarDisabledLayout.setVisibility(View.GONE);
                        audioAvailable = true;
                    } else {
                        // Returning here skips the dismissProgress at the end, so the dialog is
                        // dismissed first.
                        Toast.makeText(activity, "Audio not available.", Toast.LENGTH_SHORT).show();
                        dismissProgress();
                        audioAvailable = false;
                        seekBarDisabledLayout.setVisibility(View.VISIBLE);
                        return;
                    }


                    pauseMediaPlayer();

                    // A null from MediaPlayer.create leaves duration and position at their old
                    // values.
                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        setSpeedListeners();


                        seekBar.setProgress(0);

                        duration = mediaPlayer.getDuration();
                        currentPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                nextLayout.performClick();
                            }
                        });
                    }

                    if (seekMaxSet == 0) {
                        seekBar.setMax((int) duration);
                        seekMaxSet = 1;
                    }

                    String totalTime = String.format("%02d : %02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) duration),
                            TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
                    );


                    totalTimeText.setText(totalTime);

                    String currentTime = String.format("%02d : %02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                            TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))
                    );

                    currentTimeText.setText(currentTime);


                    seekBar.setProgress((int) currentPosition);

                    handler.postDelayed(seekUpdater, 100);


                    playButton.setVisibility(View.GONE);
                    playLayout.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    pauseLayout.setVisibility(View.VISIBLE);
                    showNotification(MainActivity.instance, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            dismissProgress();
        } else if (mTag.equalsIgnoreCase("BlogDetails")) {
            // A light-language post answer. It follows the same flow as the meditation handler,
            // but uses blogId for file names, shows an HTML description, and takes playlistId from
            // added_to_playlist_id when present.
            try {
                JSONObject jsonObject;
                String status = response.getString("status");
                if (status.equalsIgnoreCase("true")) {
                    enableOfflineLayout.setClickable(true);
                    enableOfflineLayout.setEnabled(true);
                    jsonObject = response.getJSONObject("data");
                    blogId = jsonObject.getString("id");
                    title = jsonObject.getString("title");
                    // post_excerpt and post_date are read and discarded, but a missing one still
                    // throws, so both keys are required.
                    jsonObject.getString("post_excerpt");
                    description = jsonObject.getString("description");
                    posterImage = jsonObject.getString("image");
                    jsonObject.getString("post_date");
                    audioFile = jsonObject.getString("audio_file");
                    previousPostId = jsonObject.getString("previous_post_id");
                    nextPostId = jsonObject.getString("next_post_id");
                    addedToPlaylist = jsonObject.getString("added_to_playlist");

                    // An absent or non-numeric value leaves playlistId as it was.
                    try {
                        playlistId = jsonObject.getLong("added_to_playlist_id");
                    } catch (Exception ignored) {
                    }

                    try {
                        JSONArray playlistItemsData = jsonObject.getJSONArray("media_ids_for_shuffle");
                        if (shuffleMediaIds == null) {
                            shuffleMediaIds = new ArrayList<>();
                        }
                        shuffleMediaIds.clear();
                        for (int j = 0; j < playlistItemsData.length(); j++) {
                            long id = playlistItemsData.getLong(j);
                            shuffleMediaIds.add(String.valueOf(id));
                        }
                    } catch (Exception ignored) {
                    }

                    if (jsonObject.has("added_to_playlist_ids")) {
                        JSONArray playlistItemsData = jsonObject.getJSONArray("added_to_playlist_ids");

                        for (int j = 0; j < playlistItemsData.length(); j++) {
                            long id = playlistItemsData.getLong(j);
                            playlistIds.add(id);
                        }
                    }


                    if (AppUtils.isNotEmpty(description)) {
                        descriptionText.setVisibility(View.VISIBLE);
                        descriptionText.setText(Html.fromHtml(description, Html.FROM_HTML_MODE_LEGACY));
                    } else {
                        descriptionText.setVisibility(View.GONE);
                    }

                    titleText.setText(title);

                    if (AppUtils.isNotEmpty(addedToPlaylist) && addedToPlaylist.equalsIgnoreCase("yes")) {
                        addToPlaylistLayout.setVisibility(View.GONE);
                        addedToPlaylistLayout.setVisibility(View.VISIBLE);
                    } else {
                        addToPlaylistLayout.setVisibility(View.VISIBLE);
                        addedToPlaylistLayout.setVisibility(View.GONE);
                    }

                    lightLanguageImage.setVisibility(View.VISIBLE);
                    meditationImage.setVisibility(View.GONE);

                    if (AppUtils.isNotEmpty(posterImage)) {

                        progressBar.setVisibility(View.VISIBLE);
                        Picasso.get().load(posterImage).into(lightLanguageImage, new Callback() {
                            @Override
                            public void onSuccess() {
                                lightLanguageImage.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                                progressBar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onError(Exception e) {
                                progressBar.setVisibility(View.GONE);
                                Picasso.get()
                                        .load(R.drawable.app_icon)
                                        .into(lightLanguageImage, null);
                            }
                        });

                    } else {
                        progressBar.setVisibility(View.GONE);
                        Picasso.get()
                                .load(R.drawable.app_icon)
                                .into(lightLanguageImage);
                    }

                    if (AppUtils.isNotEmpty(addedToPlaylist) && addedToPlaylist.equalsIgnoreCase("yes")) {
                        addToPlaylistLayout.setVisibility(View.GONE);
                        addedToPlaylistLayout.setVisibility(View.VISIBLE);

                    } else {
                        addToPlaylistLayout.setVisibility(View.VISIBLE);
                        addedToPlaylistLayout.setVisibility(View.GONE);
                    }


                    appDataDir = AppUtils.getStorageDir("/ApplicationData", activity);
                    // Offline names use blogId here: user "7", post "99" and "x.mp3" give
                    // "7_99.mp3".
                    offlineAudioName = userId + "_" + blogId + "." + audioFile.substring(audioFile.lastIndexOf('.') + 1);

                    imagesDir = AppUtils.getStorageDir("/Images", activity);
                    offlineImageName = userId + "_" + blogId + "." + posterImage.substring(posterImage.lastIndexOf('.') + 1);

                    File fileName = new File(appDataDir, offlineAudioName);
                    File imageFileName = new File(imagesDir, offlineImageName);

                    List<VaultItem> vaultmeditationlist = localStorage.getAllMeditations();

                    String offlineAudioPath = appDataDir + "/" + offlineAudioName;
                    isInPlaylistFile = false;
                    if (vaultmeditationlist.size() > 0) {
                        for (int i = 0; i < vaultmeditationlist.size(); i++) {
                            if (offlineAudioPath.equalsIgnoreCase(appDataDir + "/" + vaultmeditationlist.get(i).fileName)) {
                                isInPlaylistFile = true;
                            }
                        }
                    }

                    // The same three outcomes as in the meditation handler: a file owned by a
                    // vault, a download still running, or a stray file that is deleted.
                    if (fileName.exists()) {
                        if (isInPlaylistFile) {
                            isDownloaded = true;
                            offlineFile = fileName.getAbsolutePath();
                            offlineText.setText("Enabled offline");
                            downloadedImage.setVisibility(View.VISIBLE);
                            downloadImage.setVisibility(View.GONE);
                            enableOfflineLayout.setClickable(false);
                            enableOfflineLayout.setEnabled(false);
                            AppUtils.logDebug("File true :", "" + fileName.getAbsolutePath());
                        } else if (AppUtils.downloadingTitle.equalsIgnoreCase(title)
                                && AppUtils.isDownloading) {
                            offlineFile = "";
                            downloadProgressLayout.setVisibility(View.VISIBLE);
                            circleProgressView.setVisibility(View.VISIBLE);
                            downloadedImage.setVisibility(View.GONE);
                            downloadImage.setVisibility(View.GONE);
                            enableOfflineLayout.setVisibility(View.GONE);

                            circleProgressView.setProgress(AppUtils.downloadProgress, true);
                        } else {
                            boolean isDeleted = fileName.delete();
                            if (imageFileName.exists()) {
                                if (imageFileName.delete()) {
                                    AppUtils.logDebug("image ", "deleted sucessfully");
                                }
                            }


                            if (isDeleted) {
                                offlineFile = "";
                                isDownloaded = false;
                                offlineText.setText("Enable offline");
                                downloadedImage.setVisibility(View.GONE);
                                downloadImage.setVisibility(View.VISIBLE);
                                AppUtils.logDebug("File Delete :", "" + fileName.getAbsolutePath());
                            }
                            AppUtils.logDebug("File false :", "FileDownloded not Proper");
                        }
                    } else {
                        offlineText.setText("Enable offline");
                        offlineFile = "";
                        isDownloaded = false;
                        downloadedImage.setVisibility(View.GONE);
                        downloadImage.setVisibility(View.VISIBLE);
                        AppUtils.logDebug("File download :", "file not found");
                    }

                    if (AppUtils.downloadingTitle.equalsIgnoreCase(title)
                            && AppUtils.isDownloading) {

                        downloadProgressLayout.setVisibility(View.VISIBLE);
                        circleProgressView.setVisibility(View.VISIBLE);
                        downloadedImage.setVisibility(View.GONE);
                        downloadImage.setVisibility(View.GONE);
                        enableOfflineLayout.setVisibility(View.GONE);

                        circleProgressView.setProgress(AppUtils.downloadProgress, true);


                        // Poll the running download once a second and switch to the "offline" state when it ends
                        newProgressTimer().schedule(new TimerTask() {
                            @Override
                            public void run() {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        circleProgressView.setProgress(AppUtils.downloadProgress, true);

                                        if (!(AppUtils.isDownloading)) {
                                            progressTimer.cancel();
                                            downloadedImage.setVisibility(View.VISIBLE);
                                            downloadImage.setVisibility(View.GONE);
                                            offlineText.setText("Enabled offline");
                                            enableOfflineLayout.setClickable(false);
                                            enableOfflineLayout.setEnabled(false);

                                            if (AppUtils.isNotEmpty(addedToPlaylist) && addedToPlaylist.equalsIgnoreCase("yes")) {
                                                addToPlaylistLayout.setVisibility(View.GONE);
                                                addedToPlaylistLayout.setVisibility(View.VISIBLE);

                                            } else {
                                                addToPlaylistLayout.setVisibility(View.VISIBLE);
                                                addedToPlaylistLayout.setVisibility(View.GONE);
                                            }
                                            enableOfflineLayout.setVisibility(View.VISIBLE);
                                            downloadProgressLayout.setVisibility(View.GONE);
                                        }

                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                circleProgressView.setProgress(AppUtils.downloadProgress, true);

                                                if (!(AppUtils.isDownloading)) {
                                                    downloadedImage.setVisibility(View.VISIBLE);
                                                    downloadImage.setVisibility(View.GONE);
                                                    offlineText.setText("Enabled offline");
                                                    enableOfflineLayout.setClickable(false);
                                                    enableOfflineLayout.setEnabled(false);

                                                    if (AppUtils.isNotEmpty(addedToPlaylist) && addedToPlaylist.equalsIgnoreCase("yes")) {
                                                        addToPlaylistLayout.setVisibility(View.GONE);
                                                        addedToPlaylistLayout.setVisibility(View.VISIBLE);

                                                    } else {
                                                        addToPlaylistLayout.setVisibility(View.VISIBLE);
                                                        addedToPlaylistLayout.setVisibility(View.GONE);
                                                    }
                                                    enableOfflineLayout.setVisibility(View.VISIBLE);
                                                    downloadProgressLayout.setVisibility(View.GONE);
                                                }
                                            }
                                        }, 1000);

                                    }
                                });


                            }
                        }, 0, 1000);

                    }

                    // The old player is released before the new one is made.
                    releaseMediaPlayer();
                    File offlineAudioFile = new File(offlineFile);
                    if (offlineAudioFile.exists()) {
                        AppUtils.logDebug("PATH=> ", offlineAudioFile.getAbsolutePath());
                        mediaPlayer = MediaPlayer.create(MainActivity.instance, Uri.parse(offlineAudioFile.getAbsolutePath()));
                    } else if (AppUtils.isNotEmpty(audioFile)) {
                        mediaPlayer = MediaPlayer.create(MainActivity.instance, Uri.parse(audioFile));
                        seekBarDisabledLayout.setVisibility(View.GONE);
                        audioAvailable = true;
                    } else {
                        Toast.makeText(activity, "Audio not available.", Toast.LENGTH_SHORT).show();
                        dismissProgress();
                        audioAvailable = false;
                        seekBarDisabledLayout.setVisibility(View.VISIBLE);
                        return;
                    }

                    pauseMediaPlayer();

                    if (mediaPlayer != null) {
                        mediaPlayer.start();
                        setSpeedListeners();


                        seekBar.setProgress(0);

                        duration = mediaPlayer.getDuration();
                        currentPosition = mediaPlayer.getCurrentPosition();
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                nextLayout.performClick();
                            }
                        });
                    }

                    if (seekMaxSet == 0) {
                        seekBar.setMax((int) duration);
                        seekMaxSet = 1;
                    }

                    String totalTime = String.format("%02d : %02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) duration),
                            TimeUnit.MILLISECONDS.toSeconds((long) duration) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) duration))
                    );


                    totalTimeText.setText(totalTime);

                    String currentTime = String.format("%02d : %02d",
                            TimeUnit.MILLISECONDS.toMinutes((long) currentPosition),
                            TimeUnit.MILLISECONDS.toSeconds((long) currentPosition) -
                                    TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes((long) currentPosition))
                    );

                    currentTimeText.setText(currentTime);


                    seekBar.setProgress((int) currentPosition);

                    handler.postDelayed(seekUpdater, 100);

                    playButton.setVisibility(View.GONE);
                    playLayout.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    pauseLayout.setVisibility(View.VISIBLE);
                    showNotification(MainActivity.instance, true);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AppUtils.logDebug("error blog details : ", e.getLocalizedMessage());
            }
            dismissProgress();
        } else if (mTag.equalsIgnoreCase("getlightlanguagechallenge")) {
            // Builds the challenge list, then opens the item at lightLanguageIndex when the screen
            // is the challenge itself.
            Log.i("kdjfb", "OnRetofiApiCallListenerSuccess: " + "getlightlanguagechallenge");

            try {
                JSONArray data;
                String status = response.getString("status");
                // Any status other than "true" only closes the dialog.
                if (!status.equalsIgnoreCase("true")) {
                    dismissProgress();
                    return;
                }
                data = response.getJSONArray("data");
                // The list is replaced each time. An empty answer shows a toast and leaves the
                // list empty.
                lightLanguageItems = new ArrayList<>();

                if (data.length() == 0) {
                    dismissProgress();
                    Toast.makeText(activity, "Light language challenge not found.", Toast.LENGTH_SHORT).show();
                    return;
                }

                for (int i = 0; i < data.length(); i++) {
                    String id = data.getJSONObject(i).getString("id");
                    String title = data.getJSONObject(i).getString("title");
                    String description = data.getJSONObject(i).getString("description");
                    String audio_file = data.getJSONObject(i).getString("audio_file");
                    String duration = data.getJSONObject(i).getString("duration");
                    String poster_image = data.getJSONObject(i).getString("poster_image");
                    String video_url = data.getJSONObject(i).getString("video_url");
                    String added_to_playlist = data.getJSONObject(i).getString("added_to_playlist");

                    // Each item with a shuffle array clears and refills shuffleMediaIds, so the
                    // list ends up holding the ids of the last such item.
                    try {
                        JSONArray playlistItemsData = data.getJSONObject(i).getJSONArray("media_ids_for_shuffle");
                        if (shuffleMediaIds == null) {
                            shuffleMediaIds = new ArrayList<>();
                        }
                        shuffleMediaIds.clear();
                        for (int j = 0; j < playlistItemsData.length(); j++) {
                            long idL = playlistItemsData.getLong(j);
                            shuffleMediaIds.add(String.valueOf(idL));
                        }
                    } catch (Exception ignored) {
                    }

                    // Next and previous later read each Badge's getLabel() as the post id.
                    lightLanguageItems.add(new Badge(id, title, description, audio_file, duration, poster_image, video_url, added_to_playlist));
                }

                // Opened on the challenge itself, this opens the item at lightLanguageIndex, which
                // must be within the fetched list; with a post open already, it only fills the list.
                if (screenType.equalsIgnoreCase("lightlanguagechallenge")) {

                    // From here on the item is a normal post, so further skips use the
                    // light-language path.
                    screenType = "lightlanguage";
                    blockSlug = "light_language";

                    blogId = lightLanguageItems.get(lightLanguageIndex).getLabel();
                    // Returns without dismissing, so the dialog stays up until the BlogDetails
                    // answer arrives.
                    ApiClient.getBlogDetails("BlogDetails", token, blockSlug, blogId, playlistId, MeditationPlayerFragment.this);
                    return;
                }
                dismissProgress();
            } catch (JSONException e) {
                e.printStackTrace();
                dismissProgress();
                AppUtils.logDebug("error Light Language Challenge : ", e.getLocalizedMessage());
            }
        }
    }


    @Override
    public void onApiFailure(String mTag, String message, String responseCode) {
        // responseCode must not be null. An expired session is handed to AppUtils. Otherwise, add,
        // remove and challenge failures show the message, while load failures are only logged. The
        // dialog is always dismissed.
        if (responseCode.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
            AppUtils.handleSessionExpired(activity);
        } else {
            if (mTag.equalsIgnoreCase("AddToPlayList")) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            } else if (mTag.equalsIgnoreCase("RemoveFromPlayList")) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            } else if (mTag.equalsIgnoreCase("GetSingleMeditation")) {
                Log.i("test", "GetLightLanguageChallenge: " + message);
            } else if (mTag.equalsIgnoreCase("BlogDetails")) {
                Log.i("test", "BlogDetails: " + message);
            } else if (mTag.equalsIgnoreCase("getlightlanguagechallenge")) {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        }
        dismissProgress();
    }

    /**
     * Rebuilds notification id 1 from the current fields. Its content intent reopens MainActivity
     * with the extras that onCreateView reads. Its left button sends a pause broadcast with the
     * same extras, and its clear area sends a clear broadcast.
     */
    public void showNotification(Context context, boolean isPlaying) {

        RemoteViews notificationLayout = new RemoteViews(context.getPackageName(), R.layout.custom_notification);

        // Before the intents are built, vault items take audioId as their id, and posts copy
        // blogId and the post neighbours into the meditation fields, so the extras name the right
        // item.
        if (isVault.equalsIgnoreCase("1")) {
            meditationId = audioId;

            if (screenType.equalsIgnoreCase("lightlanguage")) {

                previousMeditationId = previousPostId;
                nextMeditationId = nextPostId;
            }
        } else {
            if (screenType.equalsIgnoreCase("lightlanguage")) {
                meditationId = blogId;

                previousMeditationId = previousPostId;
                nextMeditationId = nextPostId;
            }
        }


        // One channel per item: id "42" gives channel "42_1", named after the title with "_1"
        // added.
        final String CHANNEL_ID = meditationId + "_1"; // The id of the channel.
        final String CHANNEL_NAME = title + "_1";

        if (!(AppUtils.isNotEmpty(offlineFile))) {
            offlineFile = "";
        }

        // The id must end up numeric because it becomes the PendingIntent request code. It falls
        // back to notificationId, and then to a fixed number.
        if (meditationId == null || meditationId.equalsIgnoreCase("")) {
            if (AppUtils.isNotEmpty(notificationId)) {
                meditationId = notificationId;
            } else {
                meditationId = "123123";
            }
        }

        Intent ii = new Intent(context, MainActivity.class);
        ii.putExtra("strId", "" + meditationId);
        ii.putExtra("meditation_description", "" + description);
        ii.putExtra("strAudio_offLine_file", "" + offlineFile);
        ii.putExtra("strPoster_image", "" + posterImage);
        ii.putExtra("strAudio_file", "" + audioFile);
        ii.putExtra("strMaditationName", "" + title);
        ii.putExtra("previous_meditation_id", "" + previousMeditationId);
        ii.putExtra("next_meditation_id", "" + nextMeditationId);
        ii.putExtra("Offline", "" + offlineFile);
        ii.putExtra("screen", "" + screenType);
        ii.putExtra("blogId", "" + blogId);
        ii.putExtra("blockSlug", "" + blockSlug);
        ii.putExtra("position", "" + lightLanguageIndex);

        ii.putExtra("ll_challenges", "" + screenSource);
        ii.putExtra("VaultPosition", "" + vaultPosition);
        ii.putExtra("vault_id", getArguments().getString("vault_id"));
        ii.putExtra("isVault", "" + isVault);

        ii.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Integer.parseInt throws for an id that is not numeric or too large for an int. The
        // activity and broadcast intents that share this code don't replace each other, because
        // their targets or actions differ.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, Integer.parseInt(meditationId), ii, PendingIntent.FLAG_IMMUTABLE);

        Notification customNotification;

        // While playing, the notification is ongoing, so it can't be swiped away. While paused, it
        // is an ordinary notification.
        if (isPlaying) {

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            builder.setSmallIcon(R.mipmap.ic_action_ic_action_logo)
                    .setContentTitle(title)
                    .setAutoCancel(false)
                    .setOngoing(true)
                    .setVibrate(new long[]{0L})
                    .setSound(null)
                    .setContentIntent(pendingIntent);

            customNotification = builder.build();
        } else {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
            builder.setSmallIcon(R.mipmap.ic_action_ic_action_logo)
                    .setContentTitle(title)
                    .setVibrate(new long[]{0L})
                    .setSound(null)
                    .setContentIntent(pendingIntent);

            customNotification = builder.build();
        }

        // Auto-cancel is added in both cases, so tapping the content removes the notification.
        customNotification.flags |= Notification.FLAG_AUTO_CANCEL;

        // uses the custom notification layout and sets the text for the
        // notification.
        customNotification.contentView = notificationLayout;
        notificationLayout.setTextViewText(R.id.textAlbumName, title);

        // The left icon shows the action that is available: pause while playing, play while
        // paused.
        if (isPlaying) {
            customNotification.contentView.setImageViewResource(R.id.imgLeft, R.drawable.ic_pause_black);
        } else {
            customNotification.contentView.setImageViewResource(R.id.imgLeft, R.drawable.icon_play_arrow_black);
        }
        // A downloaded poster is decoded from disk. A read failure leaves the album art unset.
        if (posterImage != null && posterImage.contains("/Images")) {
            File f = new File(posterImage);
            try (FileInputStream poster = new FileInputStream(f)) {
                Bitmap thumbnail = BitmapFactory.decodeStream(poster);
                customNotification.contentView.setImageViewBitmap(R.id.imageViewAlbumArt, thumbnail);

            } catch (IOException e) {
                e.printStackTrace();
            }

        } else if (AppUtils.isNotEmpty(posterImage)) {
            RequestCreator requestCreator = Picasso.get().load(posterImage);
            // the logo until the poster arrives (Picasso takes no placeholder for RemoteViews)
            notificationLayout.setImageViewResource(R.id.imageViewAlbumArt, R.drawable.ic_action_ic_action_logo);
            // Picasso is given notification id 1, the same id used in notify below, so it posts
            // this notification again once the poster has loaded.
            requestCreator.into(notificationLayout, R.id.imageViewAlbumArt, 1, customNotification);
        }


        // Repeats the id mapping done above before the broadcast intents are built.
        if (isVault.equalsIgnoreCase("1")) {
            meditationId = audioId;

            if (screenType.equalsIgnoreCase("lightlanguage")) {
                previousMeditationId = previousPostId;
                nextMeditationId = nextPostId;
            }
        } else {
            if (screenType.equalsIgnoreCase("lightlanguage")) {
                meditationId = blogId;

                previousMeditationId = previousPostId;
                nextMeditationId = nextPostId;
            }
        }
        if (meditationId == null || meditationId.equalsIgnoreCase("")) {
            if (AppUtils.isNotEmpty(notificationId)) {
                meditationId = notificationId;
            } else {
                meditationId = "123123";
            }
        }

        // The pause button's broadcast carries this action, "alarm_state" set to "play", and every
        // item extra, and it goes to NotificationBroadcast.
        Intent resultIntent = new Intent("com.cyvolia.infinityapp.pause");
        resultIntent.putExtra("alarm_state", "play");
        resultIntent.putExtra("strId", "" + meditationId);
        resultIntent.putExtra("meditation_description", "" + description);
        resultIntent.putExtra("strAudio_offLine_file", "" + offlineFile);
        resultIntent.putExtra("strPoster_image", "" + posterImage);
        resultIntent.putExtra("strAudio_file", "" + audioFile);
        resultIntent.putExtra("strMaditationName", "" + title);
        resultIntent.putExtra("previous_meditation_id", "" + previousMeditationId);
        resultIntent.putExtra("next_meditation_id", "" + nextMeditationId);
        resultIntent.putExtra("Offline", "" + offlineFile);
        resultIntent.putExtra("screen", "" + screenType);
        resultIntent.putExtra("blogId", "" + blogId);
        resultIntent.putExtra("blockSlug", "" + blockSlug);
        resultIntent.putExtra("position", "" + lightLanguageIndex);

        resultIntent.putExtra("ll_challenges", "" + screenSource);
        resultIntent.putExtra("VaultPosition", "" + vaultPosition);
        resultIntent.putExtra("vault_id", getArguments().getString("vault_id"));
        resultIntent.putExtra("isVault", "" + isVault);

        resultIntent.setClass(context, NotificationBroadcast.class);
        PendingIntent resultPendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(meditationId), resultIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationLayout.setOnClickPendingIntent(R.id.imgLeft, resultPendingIntent);

        // The clear broadcast carries no extras.
        Intent clearIntent = new Intent("com.cyvolia.infinityapp.clear");

        clearIntent.setClass(context, NotificationBroadcast.class);
        PendingIntent clearPendingIntent = PendingIntent.getBroadcast(context, Integer.parseInt(meditationId), clearIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationLayout.setOnClickPendingIntent(R.id.relativeNotificaitonClear, clearPendingIntent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // From Build.VERSION_CODES.O on, the channel is created silent, without lights or
        // vibration, before notify.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The fixed id 1 means each item replaces the previous notification instead of adding
        // another one.
        notificationManager.notify(1, customNotification);

        // NotificationRemovingService is started after every post. From Build.VERSION_CODES.O on,
        // it is started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(new Intent(context, NotificationRemovingService.class));
        } else {
            context.startService(new Intent(context, NotificationRemovingService.class));
        }
    }

    /**
     * Refreshes only the playlist buttons and playlistIds, for example for a vault item. Its own
     * listener keeps the answer away from onApiSuccess, so no fields change and nothing plays.
     * "meditation" asks for a meditation; any other type asks for a light-language post.
     */
    public final void loadPlaylistStatus(String type, String id) {
        if (Objects.equals("meditation", type)) {
            ApiClient.getSingleMeditation("GetSingleMeditation", isPlaylistMeditation, token, id, meditationCategoryId, new ApiResponseListener() {
                @Override
                public void onApiSuccess(String mtag, JSONObject response) {
                    try {
                        JSONObject jsonObject;
                        String status = response.getString("status");
                        if (status.equalsIgnoreCase("true")) {
                            jsonObject = response.getJSONObject("data");
                            // Here the ids are cleared and refilled, so the list matches the
                            // server's answer.
                            if (jsonObject.has("added_to_playlist_ids")) {
                                JSONArray playlistItemsData = jsonObject.getJSONArray("added_to_playlist_ids");
                                playlistIds.clear();
                                for (int j = 0; j < playlistItemsData.length(); j++) {
                                    long getid = playlistItemsData.getLong(j);
                                    playlistIds.add(getid);
                                }
                            }

                            String addedToPlaylist = jsonObject.getString("added_to_playlist");
                            if ((AppUtils.isNotEmpty(addedToPlaylist)) && addedToPlaylist.equalsIgnoreCase("yes")) {
                                addToPlaylistLayout.setVisibility(View.GONE);
                                addedToPlaylistLayout.setVisibility(View.VISIBLE);
                            } else {
                                addToPlaylistLayout.setVisibility(View.VISIBLE);
                                addedToPlaylistLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onApiFailure(String mTag, String message, String responseCode) {
                    Log.i("fghndf", "OnRetofiApiCallListenerFailed: " + message);
                }
            });
        } else {
            ApiClient.getBlogDetails("BlogDetails", token, "light_language", id, playlistId, new ApiResponseListener() {
                @Override
                public void onApiSuccess(String mtag, JSONObject response) {
                    try {
                        JSONObject jsonObject;
                        String status = response.getString("status");
                        if (status.equalsIgnoreCase("true")) {
                            jsonObject = response.getJSONObject("data");
                            if (jsonObject.has("added_to_playlist_ids")) {
                                JSONArray playlistItemsData = jsonObject.getJSONArray("added_to_playlist_ids");
                                playlistIds.clear();

                                for (int j = 0; j < playlistItemsData.length(); j++) {
                                    long getid = playlistItemsData.getLong(j);
                                    playlistIds.add(getid);
                                }
                            }
                            String addedToPlaylist = jsonObject.getString("added_to_playlist");
                            if ((AppUtils.isNotEmpty(addedToPlaylist)) && addedToPlaylist.equalsIgnoreCase("yes")) {
                                addToPlaylistLayout.setVisibility(View.GONE);
                                addedToPlaylistLayout.setVisibility(View.VISIBLE);
                            } else {
                                addToPlaylistLayout.setVisibility(View.VISIBLE);
                                addedToPlaylistLayout.setVisibility(View.GONE);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                @Override
                public void onApiFailure(String mTag, String message, String responseCode) {

                }
            });
        }


    }

    /**
     * If this title is the one being downloaded, swaps the offline button for a progress ring. It
     * then starts a one-second poll that restores the offline-enabled state once
     * AppUtils.isDownloading clears. Otherwise it does nothing.
     */
    public final void showDownloadProgress() {
        // downloadingTitle must not be null. title may be null, which equalsIgnoreCase treats as
        // no match.
        if (AppUtils.downloadingTitle.equalsIgnoreCase(title) && AppUtils.isDownloading) {
            downloadProgressLayout.setVisibility(View.VISIBLE);
            circleProgressView.setVisibility(View.VISIBLE);
            downloadedImage.setVisibility(View.GONE);
            downloadImage.setVisibility(View.GONE);
            enableOfflineLayout.setVisibility(View.GONE);

            circleProgressView.setProgress(AppUtils.downloadProgress, true);

            // Poll the running download once a second and switch to the "offline" state when it ends
            newProgressTimer().schedule(new TimerTask() {
                @Override
                public void run() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            circleProgressView.setProgress(AppUtils.downloadProgress, true);

                            if (!(AppUtils.isDownloading)) {
                                progressTimer.cancel();
                                downloadedImage.setVisibility(View.VISIBLE);
                                downloadImage.setVisibility(View.GONE);
                                offlineText.setText("Enabled offline");
                                enableOfflineLayout.setClickable(false);
                                enableOfflineLayout.setEnabled(false);
                                if (AppUtils.isNotEmpty(addedToPlaylist) && addedToPlaylist.equalsIgnoreCase("yes")) {
                                    addToPlaylistLayout.setVisibility(View.GONE);
                                    addedToPlaylistLayout.setVisibility(View.VISIBLE);
                                } else {
                                    addToPlaylistLayout.setVisibility(View.VISIBLE);
                                    addedToPlaylistLayout.setVisibility(View.GONE);
                                }
                                enableOfflineLayout.setVisibility(View.VISIBLE);
                                downloadProgressLayout.setVisibility(View.GONE);
                            }

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    circleProgressView.setProgress(AppUtils.downloadProgress, true);

                                    if (!(AppUtils.isDownloading)) {
                                        downloadedImage.setVisibility(View.VISIBLE);
                                        downloadImage.setVisibility(View.GONE);
                                        offlineText.setText("Enabled offline");
                                        enableOfflineLayout.setClickable(false);
                                        enableOfflineLayout.setEnabled(false);
                                        if (AppUtils.isNotEmpty(addedToPlaylist) && addedToPlaylist.equalsIgnoreCase("yes")) {
                                            addToPlaylistLayout.setVisibility(View.GONE);
                                            addedToPlaylistLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            addToPlaylistLayout.setVisibility(View.VISIBLE);
                                            addedToPlaylistLayout.setVisibility(View.GONE);
                                        }
                                        enableOfflineLayout.setVisibility(View.VISIBLE);
                                        downloadProgressLayout.setVisibility(View.GONE);
                                    }
                                }
                            }, 1000);
                        }
                    });
                }
            }, 0, 1000);
        }
    }

    /**
     * A full-width dialog that shows posterImage. A path containing "/Images" is decoded from
     * disk; anything else is loaded by Picasso, with the icon as the fallback.
     */
    public class ZoomImageDialog extends Dialog implements DialogInterface.OnDismissListener {

        public final String imageUrl;
        public ImageView zoomImage;
        public RelativeLayout cancelLayout;
        public ProgressBar zoomProgressBar;

        public ZoomImageDialog(Activity context, String imageUrl) {
            super(context);

            this.imageUrl = imageUrl;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // get the window of the dialog for additional settings, first request the feature
            requestWindowFeature(Window.FEATURE_NO_TITLE);

            // transparent dialog background
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // set content view
            setContentView(R.layout.dialog_zoom_image);

            // Widens the dialog window to the full screen width.
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            getWindow().setAttributes(lp);

            zoomImage = (ImageView) findViewById(R.id.imgZoom);
            cancelLayout = (RelativeLayout) findViewById(R.id.relativeCancle);
            zoomProgressBar = (ProgressBar) findViewById(R.id.progressImage);

            // An empty imageUrl leaves the image blank and the progress bar showing.
            if (AppUtils.isNotEmpty(imageUrl)) {
                if (imageUrl.contains("/Images")) {
                    zoomProgressBar.setVisibility(View.GONE);
                    Drawable drawable = Drawable.createFromPath(imageUrl);
                    zoomImage.setImageDrawable(drawable);
                } else {
                    Picasso.get()
                            .load(imageUrl)
                            .into(zoomImage, new Callback() {
                                @Override
                                public void onSuccess() {
                                    zoomProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception e) {
                                    zoomProgressBar.setVisibility(View.GONE);
                                    Picasso.get()
                                            .load(R.drawable.app_icon)
                                            .into(zoomImage, null);
                                }
                            });
                }
            }

            zoomImage.setOnClickListener(new DialogDismissListener(this));

            cancelLayout.setOnClickListener(new DismissClickListener3(this));
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }

    /**
     * Set by ShuffleToggleListener when shuffle is turned on. When it is null, shuffle falls back
     * to "0" or to the next index.
     */
    public ObservableValue<String> shuffleSelector;
    /**
     * next, previous and the vault loaders read isShuffle and isRepeat. The shuffle and repeat
     * listeners, which receive this fragment, change them.
     */
    public boolean isShuffle;
    public boolean isRepeat;
    /**
     * True when the global playlist chose the next item, so the shuffle pick doesn't replace that
     * choice.
     */
    public boolean isManualSkip;
    /**
     * Created on the looper of the thread that constructs the fragment. seekUpdater and the seek
     * bar listener post on it, and the runnable changes views, so this must be the main thread.
     */
    public final Handler handler = new Handler();
    public SeekBar seekBar;
    public String screenSource;
    public String notificationId;
    public long playlistId;
    /**
     * The index of the current vault item, as a string. The vault loaders use "-1" and the list
     * size as starting points when they wrap.
     */
    public String vaultPosition;
    /**
     * "1" means vault playback; "" means a server item.
     */
    public String isVault;
    /**
     * Shuffle ids from the latest server answer, kept as strings. The repeat fallbacks read the
     * first and last entries.
     */
    public ArrayList<String> shuffleMediaIds = new ArrayList<>();
    /**
     * The challenge items and the index into them. The list is filled only after the challenge
     * request answers.
     */
    public ArrayList<Badge> lightLanguageItems;
    public int lightLanguageIndex = 0;
    /**
     * Set when the screen opens in challenge mode.
     */
    public boolean isLightLanguageChallenge = false;

    /**
     * Writes the speed into the given params and applies them to the shared player. Without a
     * player, nothing changes.
     */
    public final void setPlaybackSpeed(PlaybackParams playback, float speed) {
        if (mediaPlayer == null)
            return;

        playback.setSpeed(speed);
        mediaPlayer.setPlaybackParams(playback);
    }

    /**
     * Binds the shuffle and repeat buttons from the inflated view. The repeat listener also
     * receives its own button.
     */
    public final void setShuffleRepeatListeners(View view) {
        ImageView shuffleButton = view.findViewById(R.id.btnShuffle);
        shuffleButton.setOnClickListener(new ShuffleToggleListener(this));

        ImageView repeatButton = view.findViewById(R.id.btnRepeat);
        repeatButton.setOnClickListener(new RepeatClickListener(this, repeatButton));


    }


    /**
     * direction 0 turns 45 degrees back, and any other value 45 degrees forward, on the shared
     * angle. The animation goes from 0 to that angle: forward, forward, rewind gives 45, 90, then
     * 45, so the rewind icon ends at 45.
     */
    public static void rotateImage(MeditationPlayerFragment fragment, ImageView imageView, int direction) {
        if (direction == 0)
            fragment.rotation = fragment.rotation - 45;
        else
            fragment.rotation = fragment.rotation + 45;

        RotateAnimation r = new RotateAnimation(0f, fragment.rotation, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // A zero duration with fill-after makes the icon jump to the angle and stay there.
        r.setDuration(0);
        r.setFillAfter(true);
        imageView.startAnimation(r);
    }


    // Sends the chosen playlist ids as a bracketed list such as [1,2,3]
    public static void addToPlaylist(MeditationPlayerFragment meditationPlayerFragment, String token, List selectedItem, String soundid) {
        meditationPlayerFragment.showProgress();

        AddMeditationIntoPlaylistBody addMeditationIntoPlaylistBody = new AddMeditationIntoPlaylistBody();

        // Builds "[id,...]": one item gives "[7]" and three give "[1,2,3]". An empty list gives an
        // empty string.
        int size = selectedItem.size();
        StringBuilder ids = new StringBuilder();


        for (int i = 0; i < size; i++) {
            Object id = selectedItem.get(i);

            if (size == 1) {
                ids.append("[").append(id).append("]");
            } else if (i == 0) {
                ids.append("[").append(id).append(",");
            } else if (i != size - 1) {
                ids.append(id).append(",");
            } else {
                ids.append(id).append("]");
            }

        }

        addMeditationIntoPlaylistBody.setSelectedIds(ids.toString());
        // soundid must parse as a long. AddSoundCallback receives the fragment and the chosen
        // items.
        addMeditationIntoPlaylistBody.setSoundId(Long.parseLong(soundid));

        ApiClient.addMeditationToPlaylist(token, addMeditationIntoPlaylistBody, new AddSoundCallback(meditationPlayerFragment, selectedItem));
    }

}
