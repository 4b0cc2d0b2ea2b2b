/*
 * Shows the details of one meditation. onCreateView reads the saved token, user id and
 * subscription status plus the fragment arguments, wires the click handlers, and starts the
 * GetSingleMeditation request with this fragment as its listener. onApiSuccess then fills the
 * title, description, poster, playlist state and offline-download state from the response, and
 * onApiFailure shows the error text or a toast. The playlist buttons load the user's playlists
 * through PlaylistLoadCallback and addToPlaylist posts the selection, while the offline button
 * opens a vault chooser whose SoundDownloadConfirmListener takes over the download. Download state
 * is shared through static AppUtils fields, which a one-second Timer polls while this meditation
 * is downloading, and onResume and onDestroy save and restore MainActivity's header text.
 */
package app.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;
import com.cyvolia.infinityapp.responsesBody.AddMeditationIntoPlaylistBody;
import com.cyvolia.infinityapp.util.AddOfflineSoundDialog;
import com.cyvolia.infinityapp.util.InfoDialog;
import com.vaibhavlakhera.circularprogressview.CircularProgressView;

import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.models.VaultItem;
import app.session.StarMagicDbHelper;
import app.session.AppUtils;
import app.session.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results of the requests started here come back through onApiSuccess and onApiFailure and are
 * matched by method name: AddToPlayList, RemoveFromPlayList and GetSingleMeditation.
 */
public class MeditationDetailFragment extends Fragment implements ApiResponseListener {

    public static final int NO_ERROR_CODE = 0;
    public SharedPreferences userPreferences;
    public FragmentActivity hostActivity;
    public StarMagicDbHelper vaultStore;
    public boolean isEnabled = true;
    /**
     * Taken from the cat_id argument, or set to the playlist id as text when that argument is
     * absent. It is sent with the detail request and passed on to the player as meditationCat_id.
     */
    public String categoryId = "";
    public String meditationId = "";
    public String meditationTitle = "";
    public String meditationDescription = "";
    public String posterImageUrl = "";
    public String audioFileUrl = "";
    public String addedToPlaylistFlag = "";
    public String previousPostId = "";
    public String nextPostId = "";
    public String authToken = "";
    public String userId = "";
    /**
     * Compared case-insensitively with "active" before playing, adding to or removing from
     * playlists, and enabling offline; any other value, empty included, opens the membership
     * dialog instead.
     */
    public String subscriptionStatus = "";
    /**
     * Set to true only when no cat_id argument is given; it is passed to the detail request.
     */
    public boolean fromPlaylist;
    /**
     * Created in onCreateView. If showProgress finds it still null, showProgress creates it on
     * MainActivity.instance. Each API result that reaches this fragment dismisses it again.
     */
    public ProgressDialog progressDialog;
    public TextView errorTextView;
    public LinearLayout contentLayout;
    public ProgressBar loadingProgressBar;
    public ImageView posterImageView;
    public RelativeLayout playButtonLayout;
    public TextView titleView;
    public TextView descriptionView;
    public LinearLayout addToPlaylistLayout;
    public LinearLayout addedToPlaylistLayout;

    /**
     * Handed to the player as media_ids. It starts as the media_ids argument, and the response's
     * media_ids_for_shuffle are appended to whatever the arguments held.
     */
    public ArrayList<String> shuffleMediaIds;

    public LinearLayout enableOfflineLayout;
    public ImageView downloadIcon;
    public ImageView downloadedIcon;
    public TextView enableOfflineText;
    public LinearLayout downloadProgressLayout;
    public CircularProgressView circularProgressView;
    // Polls a running download of this meditation; ends with the download or with this view
    public Timer progressTimer;
    /**
     * The local file names are userId_meditationId plus the extension of the remote URL. For
     * example, user 7, meditation 42 and an audio URL ending in calm.mp3 give 7_42.mp3 inside the
     * ApplicationData directory.
     */
    public File appDataDir;
    public File imagesDir;
    public String audioFileName = "";
    public String imageFileName = "";
    /**
     * Becomes true only when the audio file exists and a vault item names it. While it is true,
     * the offline button shows only the "already downloaded" toast.
     */
    public boolean isDownloaded = false;
    /**
     * Set to true when any vault item's file name matches this meditation's audio file name. This
     * class never sets it back to false.
     */
    public boolean isQueuedOffline = false;
    /**
     * Holds the playlist_id argument, which is 0 when the key is absent because Bundle.getLong
     * defaults to 0. A zero value makes the play button clear AppUtils' pending playlist state
     * first.
     */
    public long playlistId;
    /**
     * Holds the header text that onResume captured; onDestroy writes it back into MainActivity's
     * header.
     */
    public String previousTitle;
    /**
     * Lists the playlists that already hold this meditation, read from added_to_playlist_ids. Each
     * successful detail response appends to it.
     */
    public final List<Long> playlistIds = new ArrayList<>();

    public MeditationDetailFragment(String categoryId) {
    }

    /**
     * A fragment needs a public no-argument constructor so the framework can recreate it, for
     * example after a configuration change.
     */
    public MeditationDetailFragment() {
    }

    /**
     * Static helper for code outside the class. It dismisses only a dialog that is showing, and it
     * catches and drops any exception thrown by dismiss.
     */
    public static void dismissProgress(MeditationDetailFragment fragment) {
        try {
            if (fragment.progressDialog != null && fragment.progressDialog.isShowing()) {
                fragment.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }

    }

    /**
     * Sends the chosen playlist ids and this sound to the server. The progress dialog is shown
     * first, and DetailAddSoundCallback receives both the fragment and the id list.
     */
    public static void addToPlaylist(MeditationDetailFragment fragment, String token, List<Long> selectedIds, String soundId) {
        fragment.showProgress();
        AddMeditationIntoPlaylistBody body = new AddMeditationIntoPlaylistBody();
        StringBuilder builder = new StringBuilder();

        // Builds a JSON-like list such as "[1,2,3]"
        for (int i = 0; i < selectedIds.size(); ++i) {
            // For example, a single id 5 gives "[5]". For 1, 2, 3 the first step writes "[1,", the
            // middle one "2," and the last "3]". An empty list leaves the string empty.
            if (selectedIds.size() == 1) {
                builder.append("[").append(selectedIds.get(i)).append("]");
            } else if (i == 0) {
                builder.append("[").append(selectedIds.get(i)).append(",");
            } else if (i == selectedIds.size() - 1) {
                builder.append(selectedIds.get(i)).append("]");
            } else {
                builder.append(selectedIds.get(i)).append(",");
            }
        }

        body.setSelectedIds(builder.toString());
        // soundId must be a decimal long. Otherwise Long.parseLong throws NumberFormatException,
        // by which point the progress dialog is already showing.
        body.setSoundId(Long.parseLong(soundId));
        ApiClient.addMeditationToPlaylist(token, body, new DetailAddSoundCallback(fragment, selectedIds));
    }

    /**
     * Non-cancelable prompt shown when the subscription is not active. The Close button uses the
     * shared DismissClickListener instance, and the other button uses a
     * ReplaceFragmentClickListener built with this fragment.
     */
    public static void showMembershipDialog(MeditationDetailFragment fragment) {

        AlertDialog.Builder alertDialog = new AlertDialog.Builder(fragment.hostActivity);
        alertDialog.setMessage("This section is accessible only to Aurora Plus Members. Please upgrade your Membership Plan now.").setCancelable(false).setPositiveButton("Close", DismissClickListener.instance).setNegativeButton("Update", new ReplaceFragmentClickListener(fragment));
        AlertDialog alert = alertDialog.create();
        // Nothing is shown while the host activity is finishing, because showing a dialog on a
        // finishing activity can throw. Any exception from show is caught as well.
        if (!fragment.hostActivity.isFinishing()) {
            try {
                alert.show();
            } catch (Exception ex) {
                ex.getLocalizedMessage();
            }
        }

    }

    /**
     * Handles API failures by the method name passed to the request. An unauthorized status goes
     * to AppUtils.handleSessionExpired, and no per-method message is shown for it. In every case the
     * progress dialog is dismissed afterwards.
     */
    @Override
    public void onApiFailure(String method, String message, String status) {
        if (status.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
            AppUtils.handleSessionExpired(this.hostActivity);
        } else {
            // Add and remove failures show the server's message as a toast. A method name other
            // than the three handled here leads only to the dismiss below.
            if (method.equalsIgnoreCase("AddToPlayList")) {
                Toast.makeText(this.hostActivity, message, Toast.LENGTH_SHORT).show();
            } else if (method.equalsIgnoreCase("RemoveFromPlayList")) {
                Toast.makeText(this.hostActivity, message, Toast.LENGTH_SHORT).show();
            } else if (method.equalsIgnoreCase("GetSingleMeditation")) {
                // When the detail fetch fails, the error text replaces the content.
                this.errorTextView.setVisibility(View.VISIBLE);
                this.contentLayout.setVisibility(View.GONE);
            }
        }

        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }

    }

    /**
     * Branches on the method name. Each branch reads status as a string and treats "true", in any
     * letter case, as success. The progress dialog is dismissed at the end whichever branch ran.
     */
    @Override
    public void onApiSuccess(String method, JSONObject response) {
        if (method.equalsIgnoreCase("AddToPlayList")) {
            try {
                // A missing status or message key throws JSONException. The exception is printed,
                // the layouts stay as they were, and playlistChanged is not raised.
                String status = response.getString("status");
                String message = response.getString("message");
                if (status.equalsIgnoreCase("true")) {
                    this.addToPlaylistLayout.setVisibility(View.GONE);
                    this.addedToPlaylistLayout.setVisibility(View.VISIBLE);
                    Toast.makeText(this.hostActivity, "Added to playlist.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.hostActivity, message, Toast.LENGTH_SHORT).show();
                }

                // The flag is raised on both outcomes, as long as the JSON parsed.
                AppUtils.playlistChanged = true;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if (method.equalsIgnoreCase("RemoveFromPlayList")) {
            try {
                String status = response.getString("status");
                String message = response.getString("message");
                if (status.equalsIgnoreCase("true")) {
                    this.addToPlaylistLayout.setVisibility(View.VISIBLE);
                    this.addedToPlaylistLayout.setVisibility(View.GONE);
                    Toast.makeText(this.hostActivity, "Removed from playlist.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this.hostActivity, message, Toast.LENGTH_SHORT).show();
                }

                AppUtils.playlistChanged = true;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        } else if (method.equalsIgnoreCase("GetSingleMeditation")) {
            try {
                String status = response.getString("status");
                if (status.equalsIgnoreCase("true")) {
                    // These six keys are required. If any of id, title, description, poster_image,
                    // audio_file or added_to_playlist is missing, control goes to the outer catch
                    // and the error text replaces the content.
                    JSONObject jObject = response.getJSONObject("data");

                    JSONArray mediaIdsArray;
                    this.meditationId = jObject.getString("id");
                    this.meditationTitle = jObject.getString("title");
                    this.meditationDescription = jObject.getString("description");
                    this.posterImageUrl = jObject.getString("poster_image");
                    this.audioFileUrl = jObject.getString("audio_file");
                    this.addedToPlaylistFlag = jObject.getString("added_to_playlist");
                    // The shuffle list is optional. A missing or malformed array is ignored, which
                    // keeps whatever ids the arguments supplied.
                    try {
                        mediaIdsArray = jObject.getJSONArray("media_ids_for_shuffle");

                        // The arguments may carry no media_ids at all, so the list is created here
                        // when needed.
                        if (this.shuffleMediaIds == null) {
                            this.shuffleMediaIds = new ArrayList<>();
                        }

                        for (int i = 0; i < mediaIdsArray.length(); ++i) {
                            long id = mediaIdsArray.getLong(i);
                            this.shuffleMediaIds.add(String.valueOf(id));
                        }
                    } catch (Exception ignored) {
                    }

                    // From here on, a JSONException, for example a missing previous_post_id, shows
                    // the error text. Fields assigned above keep their new values.
                    try {

                        // added_to_playlist_ids is optional; without it, playlistIds keeps what it
                        // already had.
                        if (jObject.has("added_to_playlist_ids")) {
                            mediaIdsArray = jObject.getJSONArray("added_to_playlist_ids");

                            for (int i = 0; i < mediaIdsArray.length(); ++i) {
                                long id = mediaIdsArray.getLong(i);
                                this.playlistIds.add(id);
                            }
                        }
                        this.previousPostId = jObject.getString("previous_post_id");
                        this.nextPostId = jObject.getString("next_post_id");

                        // Load the poster image, falling back to the app icon
                        if (AppUtils.isNotEmpty(this.posterImageUrl)) {
                            // Picasso loads asynchronously. The spinner hides on either outcome,
                            // and on error the app icon takes the poster's place.
                            Picasso.get().load(this.posterImageUrl).into(this.posterImageView, new Callback() {
                                @Override
                                public void onSuccess() {
                                    MeditationDetailFragment.this.loadingProgressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onError(Exception ex) {
                                    MeditationDetailFragment.this.loadingProgressBar.setVisibility(View.GONE);
                                    Picasso.get().load(R.drawable.app_icon).into(MeditationDetailFragment.this.posterImageView, null);
                                }
                            });
                        } else {
                            this.loadingProgressBar.setVisibility(View.GONE);
                            Picasso.get().load(R.drawable.app_icon).into(this.posterImageView, null);
                        }

                        // Set title and description
                        this.titleView.setText(Html.fromHtml(this.meditationTitle, Html.FROM_HTML_MODE_LEGACY));
                        // The header shows the raw title text, while titleView renders the same
                        // title as HTML.
                        MainActivity.headerText.setText(this.meditationTitle);
                        this.descriptionView.setText(Html.fromHtml(this.meditationDescription, Html.FROM_HTML_MODE_LEGACY));

                        // Show the play button
                        this.playButtonLayout.setVisibility(View.VISIBLE);

                        // Resolve storage directories and file names
                        this.appDataDir = AppUtils.getStorageDir("/ApplicationData", this.hostActivity);
                        // The extension is everything after the last dot of the URL. If the URL
                        // has no dot, lastIndexOf returns -1 and the whole URL becomes the suffix.
                        this.audioFileName = this.userId + "_" + this.meditationId + "." + this.audioFileUrl.substring(this.audioFileUrl.lastIndexOf(".") + 1);

                        this.imagesDir = AppUtils.getStorageDir("/Images", this.hostActivity);
                        this.imageFileName = this.userId + "_" + this.meditationId + "." + this.posterImageUrl.substring(this.posterImageUrl.lastIndexOf(".") + 1);

                        File audioFile = new File(this.appDataDir, this.audioFileName);
                        File imageFile = new File(this.imagesDir, this.imageFileName);

                        String audioFilePath = this.appDataDir.getAbsolutePath();

                        List<VaultItem> allMeditations = this.vaultStore.getAllMeditations();
                        // This full path is what gets matched: the directory's string form, a
                        // slash, then the file name.
                        audioFilePath = this.appDataDir + "/" + this.audioFileName;

                        // Check whether this audio is already stored in a vault
                        if (allMeditations.size() > 0) {
                            for (int i = 0; i < allMeditations.size(); i++) {
                                String savedPath = this.appDataDir + "/" + allMeditations.get(i).fileName;
                                if (audioFilePath.equalsIgnoreCase(savedPath)) {
                                    this.isQueuedOffline = true;
                                }
                            }
                        }

                        // Handle file existence and logic
                        if (audioFile.exists()) {
                            if (this.isQueuedOffline) {
                                this.enableOfflineLayout.setClickable(false);
                                this.enableOfflineLayout.setEnabled(false);
                                this.isDownloaded = true;
                                audioFile.getAbsolutePath();
                                this.enableOfflineText.setText("Enabled offline");
                                this.downloadedIcon.setVisibility(View.VISIBLE);
                                this.downloadIcon.setVisibility(View.GONE);
                                audioFile.getAbsolutePath();
                            } else if (AppUtils.downloadingTitle.equalsIgnoreCase(this.meditationTitle) && AppUtils.isDownloading) {
                                this.downloadProgressLayout.setVisibility(View.VISIBLE);
                                this.circularProgressView.setVisibility(View.VISIBLE);
                                this.downloadedIcon.setVisibility(View.GONE);
                                this.downloadIcon.setVisibility(View.GONE);
                                this.enableOfflineLayout.setVisibility(View.GONE);
                                this.circularProgressView.setProgress(AppUtils.downloadProgress, true);
                            } else {
                                // If the delete fails, the icon visibility is left unchanged.
                                boolean deleteSuccess = audioFile.delete();

                                if (imageFile.exists()) {
                                    imageFile.delete();
                                }

                                if (deleteSuccess) {
                                    this.isDownloaded = false;
                                    this.downloadedIcon.setVisibility(View.GONE);
                                    this.downloadIcon.setVisibility(View.VISIBLE);
                                    audioFile.getAbsolutePath();
                                }
                            }
                        } else {
                            this.isDownloaded = false;
                            this.downloadedIcon.setVisibility(View.GONE);
                            this.downloadIcon.setVisibility(View.VISIBLE);
                        }

                        // Poll the progress of a running download of this meditation every second
                        if (AppUtils.downloadingTitle.equalsIgnoreCase(this.meditationTitle) && AppUtils.downloadProgress > 0 && AppUtils.downloadProgress < 100) {
                            this.downloadProgressLayout.setVisibility(View.VISIBLE);
                            this.circularProgressView.setVisibility(View.VISIBLE);
                            this.downloadedIcon.setVisibility(View.GONE);
                            this.downloadIcon.setVisibility(View.GONE);
                            this.enableOfflineLayout.setVisibility(View.GONE);
                            this.circularProgressView.setProgress(AppUtils.downloadProgress, true);
                            // Cancelling any earlier timer first keeps at most one poll running if
                            // a detail response arrives again.
                            if (this.progressTimer != null) {
                                this.progressTimer.cancel();
                            }
                            this.progressTimer = new Timer();
                            // The task runs at once and then every 1000 ms on the timer's own
                            // thread. Views are touched only inside runOnUiThread.
                            this.progressTimer.schedule(new TimerTask() {
                                public void run() {
                                    MeditationDetailFragment.this.hostActivity.runOnUiThread(new Runnable() {
                                        public void run() {
                                            MeditationDetailFragment.this.circularProgressView.setProgress(AppUtils.downloadProgress, true);
                                            // Once AppUtils.isDownloading turns false, the poll
                                            // stops. The screen then switches to the
                                            // enabled-offline state: the offline button returns,
                                            // the progress ring hides, and the playlist buttons
                                            // follow addedToPlaylistFlag.
                                            if (!AppUtils.isDownloading) {
                                                MeditationDetailFragment.this.progressTimer.cancel();
                                                MeditationDetailFragment.this.downloadedIcon.setVisibility(View.VISIBLE);
                                                MeditationDetailFragment.this.downloadIcon.setVisibility(View.GONE);
                                                MeditationDetailFragment.this.enableOfflineText.setText("Enabled offline");
                                                MeditationDetailFragment.this.enableOfflineLayout.setClickable(false);
                                                MeditationDetailFragment.this.enableOfflineLayout.setEnabled(false);
                                                if (AppUtils.isNotEmpty(MeditationDetailFragment.this.addedToPlaylistFlag) && MeditationDetailFragment.this.addedToPlaylistFlag.equalsIgnoreCase("yes")) {
                                                    MeditationDetailFragment.this.addToPlaylistLayout.setVisibility(View.GONE);
                                                    MeditationDetailFragment.this.addedToPlaylistLayout.setVisibility(View.VISIBLE);
                                                } else {
                                                    MeditationDetailFragment.this.addToPlaylistLayout.setVisibility(View.VISIBLE);
                                                    MeditationDetailFragment.this.addedToPlaylistLayout.setVisibility(View.GONE);
                                                }

                                                MeditationDetailFragment.this.enableOfflineLayout.setVisibility(View.VISIBLE);
                                                MeditationDetailFragment.this.downloadProgressLayout.setVisibility(View.GONE);
                                            }

                                            (new Handler()).postDelayed(new Runnable() {
                                                public void run() {
                                                    MeditationDetailFragment.this.circularProgressView.setProgress(AppUtils.downloadProgress, true);
                                                    if (!AppUtils.isDownloading) {
                                                        MeditationDetailFragment.this.downloadedIcon.setVisibility(View.VISIBLE);
                                                        MeditationDetailFragment.this.downloadIcon.setVisibility(View.GONE);
                                                        MeditationDetailFragment.this.enableOfflineText.setText("Enabled offline");
                                                        MeditationDetailFragment.this.enableOfflineLayout.setClickable(false);
                                                        MeditationDetailFragment.this.enableOfflineLayout.setEnabled(false);
                                                        if (AppUtils.isNotEmpty(MeditationDetailFragment.this.addedToPlaylistFlag) && MeditationDetailFragment.this.addedToPlaylistFlag.equalsIgnoreCase("yes")) {
                                                            MeditationDetailFragment.this.addToPlaylistLayout.setVisibility(View.GONE);
                                                            MeditationDetailFragment.this.addedToPlaylistLayout.setVisibility(View.VISIBLE);
                                                        } else {
                                                            MeditationDetailFragment.this.addToPlaylistLayout.setVisibility(View.VISIBLE);
                                                            MeditationDetailFragment.this.addedToPlaylistLayout.setVisibility(View.GONE);
                                                        }

                                                        MeditationDetailFragment.this.enableOfflineLayout.setVisibility(View.VISIBLE);
                                                        MeditationDetailFragment.this.downloadProgressLayout.setVisibility(View.GONE);
                                                    }

                                                }
                                            }, 1000L);
                                        }
                                    });
                                }
                            }, 0L, 1000L);
                        }

                        // The meditation counts as added only when the flag equals "yes", ignoring
                        // case. Any other value, empty included, shows the add button.
                        if (AppUtils.isNotEmpty(this.addedToPlaylistFlag) && this.addedToPlaylistFlag.equalsIgnoreCase("yes")) {
                            this.addToPlaylistLayout.setVisibility(View.GONE);
                            this.addedToPlaylistLayout.setVisibility(View.VISIBLE);
                        } else {
                            this.addToPlaylistLayout.setVisibility(View.VISIBLE);
                            this.addedToPlaylistLayout.setVisibility(View.GONE);
                        }

                    } catch (JSONException ex) {
                        ex.printStackTrace();
                        errorTextView.setVisibility(View.VISIBLE);
                        contentLayout.setVisibility(View.GONE);
                    }
                } else {
                    errorTextView.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                }
            } catch (JSONException ex) {
                ex.printStackTrace();
                errorTextView.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            }
        }

        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }
    }

    /**
     * Reads preferences and arguments, finds the views, installs the click handlers, and then
     * starts the detail request. Everything that depends on the meditation is shown later, by
     * onApiSuccess.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meditation_details, container, false);
        this.hostActivity = this.getActivity();
        // A non-cancelable spinner shared by every request this fragment starts.
        this.progressDialog = new ProgressDialog(this.hostActivity, R.style.AppCompatAlertDialogStyle);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("Please Wait...");
        this.progressDialog.setIndeterminate(true);
        this.userPreferences = PreferenceManager.getDefaultSharedPreferences(this.hostActivity);
        this.authToken = this.userPreferences.getString("token", "");
        this.userId = this.userPreferences.getString("user_id", "");
        // Category 712 is always treated as an active subscription
        if (this.categoryId.equalsIgnoreCase("712")) {
            this.subscriptionStatus = "active";
        } else {
            this.subscriptionStatus = this.userPreferences.getString("subscription_status", "");
        }

        this.vaultStore = new StarMagicDbHelper(this.hostActivity);
        AppUtils.initialize(this.hostActivity);
        // The arguments supply the meditation id to fetch, the playlist id and the initial shuffle
        // list.
        if (this.getArguments() != null) {
            this.meditationId = this.getArguments().getString("id");
            this.playlistId = this.getArguments().getLong("playlist_id");
            this.shuffleMediaIds = this.getArguments().getStringArrayList("media_ids");
        }

        // Without cat_id the playlist id, as text, becomes the category and fromPlaylist is set.
        // For example, playlist_id 15 gives categoryId "15".
        if (this.getArguments().getString("cat_id") != null) {
            this.categoryId = this.getArguments().getString("cat_id");
        } else {
            this.categoryId = String.valueOf(this.playlistId);
            this.fromPlaylist = true;
        }

        this.errorTextView = view.findViewById(R.id.text_Error);
        this.contentLayout = view.findViewById(R.id.linearMainView);
        this.loadingProgressBar = view.findViewById(R.id.progressBar);
        this.posterImageView = view.findViewById(R.id.imgMaditationImage);
        this.playButtonLayout = view.findViewById(R.id.relativePlay);
        LinearLayout buttonLayout = view.findViewById(R.id.linearButtonView);
        this.addToPlaylistLayout = view.findViewById(R.id.linearAddToPlaylist);
        this.addedToPlaylistLayout = view.findViewById(R.id.linearAddedToPlaylist);
        this.downloadIcon = view.findViewById(R.id.imgDownload);
        this.downloadedIcon = view.findViewById(R.id.imgDownloaded);
        this.enableOfflineLayout = view.findViewById(R.id.linearEnableOffline);
        this.enableOfflineText = view.findViewById(R.id.textEnableOffline);
        this.downloadProgressLayout = view.findViewById(R.id.linearDownloadProgress);
        this.circularProgressView = view.findViewById(R.id.circleView);
        this.titleView = view.findViewById(R.id.textTitle);
        this.descriptionView = view.findViewById(R.id.textDescription);
        // Tapping the poster opens ZoomImageDialog with the remote URL. With no URL, a toast
        // appears instead.
        this.posterImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                if (AppUtils.isNotEmpty(MeditationDetailFragment.this.posterImageUrl)) {
                    Dialog dialog = MeditationDetailFragment.this.new ZoomImageDialog(MeditationDetailFragment.this.hostActivity, MeditationDetailFragment.this.posterImageUrl);
                    dialog.setCancelable(true);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                } else {
                    Toast.makeText(MeditationDetailFragment.this.hostActivity, "Image not found.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        this.addToPlaylistLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                // Here membership is checked before login, whereas the added-to-playlist button
                // checks login first.
                if (!AppUtils.isNotEmpty(MeditationDetailFragment.this.subscriptionStatus) || !MeditationDetailFragment.this.subscriptionStatus.equalsIgnoreCase("active")) {
                    MeditationDetailFragment.showMembershipDialog(MeditationDetailFragment.this);
                    return;
                }

                if (AppUtils.isNotEmpty(MeditationDetailFragment.this.authToken)) {
                    if (NetworkUtils.isNetworkAvailable(MeditationDetailFragment.this.hostActivity)) {
                        MeditationDetailFragment fragment = MeditationDetailFragment.this;
                        String token = fragment.authToken;
                        String id = MeditationDetailFragment.this.meditationId;
                        fragment.showProgress();
                        // Adding begins by loading the user's playlists. PlaylistLoadCallback
                        // receives the token and the meditation id so it can continue from the
                        // loaded list.
                        ApiClient.getPlaylists(token, new PlaylistLoadCallback(fragment, token, id));
                    } else {
                        AppUtils.showNoInternetDialog(MeditationDetailFragment.this.hostActivity);
                    }
                } else {
                    Toast.makeText(MeditationDetailFragment.this.hostActivity, "Please login first.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        this.addedToPlaylistLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                if (AppUtils.isNotEmpty(MeditationDetailFragment.this.authToken)) {
                    if (AppUtils.isNotEmpty(MeditationDetailFragment.this.subscriptionStatus) && MeditationDetailFragment.this.subscriptionStatus.equalsIgnoreCase("active")) {
                        if (NetworkUtils.isNetworkAvailable(MeditationDetailFragment.this.hostActivity)) {
                            MeditationDetailFragment.this.progressDialog.show();

                            MeditationDetailFragment fragment = MeditationDetailFragment.this;
                            String token = fragment.authToken;
                            String id = fragment.meditationId;
                            fragment.showProgress();
                            // Removing goes through the same playlist-loading path as adding.
                            ApiClient.getPlaylists(token, new PlaylistLoadCallback(fragment, token, id));
                        } else {
                            AppUtils.showNoInternetDialog(MeditationDetailFragment.this.hostActivity);
                        }
                    } else {
                        MeditationDetailFragment.showMembershipDialog(MeditationDetailFragment.this);
                    }
                } else {
                    Toast.makeText(MeditationDetailFragment.this.hostActivity, "Please login first.", Toast.LENGTH_SHORT).show();
                }

            }
        });
        this.playButtonLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                if (AppUtils.isNotEmpty(MeditationDetailFragment.this.subscriptionStatus)
                        && MeditationDetailFragment.this.subscriptionStatus.equalsIgnoreCase("active")) {
                    // When the meditation was not opened from a playlist, AppUtils' pending media
                    // ids and playlist name are cleared before playback.
                    if (MeditationDetailFragment.this.playlistId == 0L) {
                        AppUtils.pendingMediaIds = new ArrayList<>();
                        AppUtils.pendingPlaylistName = "";
                    }
                    // The player gets its ids, category and playlist id through the argument
                    // bundle, so these key names must match the ones the player reads.
                    MeditationPlayerFragment player = new MeditationPlayerFragment("");
                    Bundle arguments = new Bundle();
                    arguments.putStringArrayList("media_ids", MeditationDetailFragment.this.shuffleMediaIds);
                    arguments.putString("strId", MeditationDetailFragment.this.meditationId);
                    arguments.putString("meditationCat_id", MeditationDetailFragment.this.categoryId);
                    arguments.putLong("playlist_id", MeditationDetailFragment.this.playlistId);
                    player.setArguments(arguments);
                    FragmentManager fragmentManager = MeditationDetailFragment.this.hostActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    transaction.replace(R.id.fragment_container, player);
                    // Adding the transaction to the back stack makes Back return to this detail
                    // screen.
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    MeditationDetailFragment.showMembershipDialog(MeditationDetailFragment.this);
                }

            }
        });
        this.enableOfflineLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clicked) {
                if (NetworkUtils.isNetworkAvailable(MeditationDetailFragment.this.hostActivity)) {
                    if (AppUtils.isNotEmpty(MeditationDetailFragment.this.subscriptionStatus) && MeditationDetailFragment.this.subscriptionStatus.equalsIgnoreCase("active")) {
                        if (AppUtils.isNotEmpty(MeditationDetailFragment.this.audioFileUrl)) {
                            if (!MeditationDetailFragment.this.isDownloaded) {
                                // A new download is blocked only while a different title is partly
                                // downloaded, with progress strictly between 0 and 100. Clicking
                                // during a download of this same title goes through.
                                if (!AppUtils.downloadingTitle.equalsIgnoreCase(MeditationDetailFragment.this.meditationTitle) && AppUtils.downloadProgress > 0 && AppUtils.downloadProgress < 100) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(MeditationDetailFragment.this.hostActivity);
                                    builder.setMessage("Other meditation downloading process is in progress! Please wait..").setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    AlertDialog alert = builder.create();
                                    if (!MeditationDetailFragment.this.hostActivity.isFinishing()) {
                                        try {
                                            alert.show();
                                        } catch (Exception ex) {
                                            ex.getLocalizedMessage();
                                        }
                                    }
                                } else {
                                    MeditationDetailFragment fragment = MeditationDetailFragment.this;
                                    String audioUrl = fragment.audioFileUrl;
                                    String title = fragment.meditationTitle;
                                    // Offline audio is stored into a vault, so with no vaults the
                                    // user is told to create a playlist first.
                                    if (fragment.vaultStore.getAllVaults().isEmpty()) {
                                        Dialog infoDialog = new InfoDialog(fragment.hostActivity, "Currently don\u2019t have any Vault. Please create a Playlist and try again.");
                                        if (infoDialog.getWindow() != null) {
                                            // A transparent window lets only the dialog layout's
                                            // own background show.
                                            infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        }
                                        infoDialog.show();
                                    } else {
                                        AddOfflineSoundDialog offlineDialog = new AddOfflineSoundDialog(fragment.hostActivity, fragment.vaultStore);
                                        if (offlineDialog.getWindow() != null) {
                                            offlineDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        }
                                        // The vault chooser reports through
                                        // SoundDownloadConfirmListener, which holds the URL and
                                        // title captured at click time.
                                        offlineDialog.listener = new SoundDownloadConfirmListener(fragment, audioUrl, title);
                                        offlineDialog.show();
                                    }
                                }
                            } else {
                                Toast.makeText(MeditationDetailFragment.this.hostActivity, "Audio already downloaded.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(MeditationDetailFragment.this.hostActivity, "Audio not available.", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        MeditationDetailFragment.showMembershipDialog(MeditationDetailFragment.this);
                    }
                } else {
                    AppUtils.showNoInternetDialog(MeditationDetailFragment.this.hostActivity);
                }

            }
        });
        // The detail request answers to this fragment under the method name GetSingleMeditation.
        // When there is no network, only the no-internet dialog appears and no request is made.
        if (NetworkUtils.isNetworkAvailable(this.hostActivity)) {
            this.progressDialog.show();
            ApiClient.getSingleMeditation("GetSingleMeditation", this.fromPlaylist, this.authToken, this.meditationId, this.categoryId, this);
        } else {
            AppUtils.showNoInternetDialog(this.hostActivity);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The download poll touches this view's widgets, so it ends with them.
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Writes back the header text saved in onResume. When that text equals the menu_MyPlayList
        // string, it also re-shows MainActivity's add button.
        super.onDestroy();
        MainActivity.headerText.setText(previousTitle);
        if (previousTitle != null) {
            if (Objects.equals(hostActivity.getResources().getString(R.string.menu_MyPlayList), previousTitle)) {
                MainActivity.addButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The token, user id and subscription are read again each time the screen comes back to
        // the front. onResume runs after onCreateView, so categoryId already holds the cat_id or
        // playlist value here.
        this.authToken = this.userPreferences.getString("token", "");
        this.userId = this.userPreferences.getString("user_id", "");
        if (this.categoryId.equalsIgnoreCase("712")) {
            this.subscriptionStatus = "active";
        } else {
            this.subscriptionStatus = this.userPreferences.getString("subscription_status", "");
        }
        try {
            // The cast to String fails when the header holds styled text. The exception is ignored
            // and previousTitle keeps its earlier value.
            previousTitle = (String) MainActivity.headerText.getText();
        } catch (Exception ignored) {

        }
        // Before the fetch completes, meditationTitle is still ""; the fetch's answer sets the header.
        MainActivity.headerText.setText(this.meditationTitle);
        // While this screen is visible, MainActivity's home layout is shown and its add button is
        // hidden.
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);

    }

    /**
     * Reuses the dialog built in onCreateView. If it is still null, one is created on
     * MainActivity.instance with the same settings and shown.
     */
    public final void showProgress() {
        if (this.progressDialog != null) {
            this.progressDialog.show();
        } else {
            this.progressDialog = new ProgressDialog(MainActivity.instance, R.style.AppCompatAlertDialogStyle);
            this.progressDialog.setCancelable(false);
            this.progressDialog.setMessage("Please Wait...");
            this.progressDialog.setIndeterminate(true);
            this.progressDialog.show();
        }
    }

    /**
     * A full-width dialog showing the poster enlarged. It is a non-static inner class, so it is
     * created through a fragment instance.
     */
    public class ZoomImageDialog extends Dialog implements DialogInterface.OnDismissListener {
        public final String imagePath;
        public ImageView zoomImageView;
        public RelativeLayout closeLayout;
        public ProgressBar loadingBar;

        public ZoomImageDialog(Activity activity, String imagePath) {
            super(activity);
            this.imagePath = imagePath;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The no-title feature must be requested before setContentView, or the call throws.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.setContentView(R.layout.dialog_zoom_image);
            WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
            // The dialog spans the screen width.
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
            this.getWindow().setAttributes(attributes);
            this.zoomImageView = this.findViewById(R.id.imgZoom);
            this.closeLayout = this.findViewById(R.id.relativeCancle);
            this.loadingBar = this.findViewById(R.id.progressImage);
            if (AppUtils.isNotEmpty(this.imagePath)) {
                // Locally stored images are loaded from disk, others through Picasso
                if (this.imagePath.contains("/Images")) {
                    this.loadingBar.setVisibility(View.GONE);
                    // createFromPath returns null for a file it cannot read or decode, which
                    // leaves the image empty.
                    Drawable drawable = Drawable.createFromPath(this.imagePath);
                    this.zoomImageView.setImageDrawable(drawable);
                } else {
                    // Same fallback as the poster on the detail screen: the spinner hides on both
                    // outcomes, and the app icon is loaded on error.
                    Picasso.get().load(this.imagePath).into(this.zoomImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            ZoomImageDialog.this.loadingBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception ex) {
                            ZoomImageDialog.this.loadingBar.setVisibility(View.GONE);
                            Picasso.get().load(R.drawable.app_icon).into(ZoomImageDialog.this.zoomImageView, null);
                        }
                    });
                }
            }

            // Tapping either the image or the close area dismisses the dialog.
            this.zoomImageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked) {
                    ZoomImageDialog.this.dismiss();
                }
            });
            this.closeLayout.setOnClickListener(new View.OnClickListener() {
                public void onClick(View clicked) {
                    ZoomImageDialog.this.dismiss();
                }
            });
        }

        /**
         * Does nothing.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
        }
    }
}
