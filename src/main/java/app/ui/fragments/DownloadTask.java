/*
 * Downloads a meditation's audio on a background thread into the owner's appDataDir under
 * audioFileName. Along the way it drives the fragment's progress views, a system notification and
 * the shared AppUtils download state. onPreExecute marks AppUtils as downloading this title and
 * posts an indeterminate notification. onProgressUpdate moves the progress circle and, at 10%,
 * starts a BackgroundDownloadTask for the poster. onPostExecute tells the two outcomes apart by
 * the "Downloaded at:" prefix of the result: success stores a vaultStore row and completes the
 * notification, while failure removes the row and the partial file. Both paths reset the AppUtils
 * fields.
 */
package app.ui.fragments;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.cyvolia.infinityapp.R;

import app.session.AppUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import androidx.core.app.NotificationCompat;

public class DownloadTask extends AsyncTask {

    public final String itemName;
    public final String channelId;
    public final String channelName;
    public final int category;
    public final MeditationDetailFragment owner;
    /**
     * Both notification fields are created in onPreExecute and reused in onPostExecute, so they
     * stay null until execute has been called.
     */
    public NotificationManager notificationManager;
    public NotificationCompat.Builder notificationBuilder;

    public DownloadTask(MeditationDetailFragment owner, String name, String channelId, String channelName, int itemid,
                        int category) {
        this.owner = owner;
        this.itemName = name;
        this.channelId = channelId;
        this.channelName = channelName;
        this.category = category;
    }

    @Override
    public Object doInBackground(Object[] urls) {
        try {
            URL url = new URL(((String[]) urls)[0]);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();

            // this will be useful so that you can show a tipical 0-100% progress bar
            int lenghtOfFile = urlConnection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);

            if (!owner.appDataDir.exists()) {
                owner.appDataDir.mkdirs();
            }
            OutputStream output = new FileOutputStream(owner.appDataDir.getAbsolutePath() + "/" + owner.audioFileName);

            byte data[] = new byte[1024];

            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                total += count;
                // The percentage is bytes read times 100, divided by the reported length. For a
                // 200,000-byte file, after 20 chunks total is 20,480, so 2,048,000 / 200,000 gives
                // 10. Multiplying the long total before dividing keeps the integer result from
                // truncating to 0.
                publishProgress(new String[]{"" + (int) ((total * 100) / lenghtOfFile)});
                //write data to file
                output.write(data, 0, count);
                // The same percentage is mirrored into AppUtils so that code outside this task can
                // read the current progress.
                AppUtils.downloadProgress = (int) ((total * 100) / lenghtOfFile);
            }
            output.flush();
            output.close();
            input.close();

        } catch (Exception e) {
            e.getMessage();
            return "Something went wrong";
        }
        return "Downloaded at: " + owner.appDataDir.getAbsolutePath() + "/" + owner.audioFileName;
    }

    @Override
    public void onPostExecute(Object result) {
        // These three view changes run for both outcomes: the progress views are hidden and the
        // offline option is shown again.
        owner.circularProgressView.setVisibility(View.GONE);
        owner.downloadProgressLayout.setVisibility(View.GONE);
        owner.enableOfflineLayout.setVisibility(View.VISIBLE);
        // Success is recognised only by the prefix doInBackground returns, so the error string, or
        // any other value, takes the failure branch.
        if (String.valueOf(result).startsWith("Downloaded at:")) {
            owner.isDownloaded = true;
            owner.downloadedIcon.setVisibility(View.VISIBLE);
            owner.downloadIcon.setVisibility(View.GONE);
            owner.enableOfflineText.setText("Enabled offline");
            owner.enableOfflineLayout.setClickable(false);
            owner.enableOfflineLayout.setEnabled(false);
            // A flag equal to "yes", in any letter case, shows the added-to-playlist state; an
            // empty or other value shows the add option instead.
            if (AppUtils.isNotEmpty(owner.addedToPlaylistFlag) && owner.addedToPlaylistFlag.equalsIgnoreCase("yes")) {
                owner.addToPlaylistLayout.setVisibility(View.GONE);
                owner.addedToPlaylistLayout.setVisibility(View.VISIBLE);
            } else {
                owner.addToPlaylistLayout.setVisibility(View.VISIBLE);
                owner.addedToPlaylistLayout.setVisibility(View.GONE);
            }
            owner.enableOfflineLayout.setVisibility(View.VISIBLE);
            owner.downloadProgressLayout.setVisibility(View.GONE);
            Toast.makeText(owner.hostActivity, itemName + " Download Successfully", Toast.LENGTH_LONG).show();
            Calendar calendar = Calendar.getInstance();
            Date date = calendar.getTime();
            // The same formatted timestamp is stored in the row and is also hashed by
            // AppUtils.shortHash with length 28.
            String formattedDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(date);
            String shortHash = AppUtils.shortHash(formattedDate, 28);
            // owner.meditationId must hold a decimal integer, because it is also passed through
            // Integer.parseInt for the last argument.
            owner.vaultStore.insertMeditation(owner.meditationId, itemName, owner.audioFileName, owner.meditationDescription, formattedDate, shortHash
                    , owner.previousPostId, owner.nextPostId, "meditation", owner.imageFileName, category, Integer.parseInt(owner.meditationId));
            notificationBuilder.setContentText(itemName + " Download complete");
            // setProgress(0, 0, false) removes the bar, and notifying with id 0 replaces the
            // in-progress notification posted by onPreExecute.
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(0, notificationBuilder.build());
            AppUtils.isDownloading = false;
            AppUtils.downloadProgress = 0;
            AppUtils.downloadingTitle = "";
        } else {
            // A failed download leaves no row and no partial file, and frees the download state.
            owner.vaultStore.deleteMeditationByName(itemName);
            new File(owner.appDataDir, owner.audioFileName).delete();
            AppUtils.isDownloading = false;
            AppUtils.downloadProgress = 0;
            AppUtils.downloadingTitle = "";
            notificationManager.cancel(0);
            owner.downloadIcon.setVisibility(View.VISIBLE);
            Toast.makeText(owner.hostActivity, "Download fail try again.", Toast.LENGTH_LONG).show();
        }
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();
        owner.circularProgressView.setVisibility(View.VISIBLE);
        // The circle starts at 1, and onProgressUpdate only moves it for values above 1, so 0% and
        // 1% leave it here.
        owner.circularProgressView.setProgress(1, true);
        owner.downloadProgressLayout.setVisibility(View.VISIBLE);
        owner.enableOfflineLayout.setVisibility(View.GONE);
        owner.downloadedIcon.setVisibility(View.GONE);
        owner.downloadIcon.setVisibility(View.GONE);
        AppUtils.downloadingTitle = itemName;
        AppUtils.isDownloading = true;

        notificationManager = (NotificationManager) owner.hostActivity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(owner.hostActivity, channelId);
        notificationBuilder.setContentTitle(itemName);
        notificationBuilder.setContentText("Download in progress...");
        // A single zero-length vibration entry and a null sound keep the notification silent on
        // older versions; on Android 8 and later the channel below does the same.
        long[] pattern = {0};
        notificationBuilder.setVibrate(pattern);
        notificationBuilder.setSound(null);
        notificationBuilder.setSmallIcon(R.mipmap.ic_action_ic_action_logo);
        int id = 0;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, null);
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The notification bar stays indeterminate: the code never updates it per percent, and it
        // is only replaced on completion or cancelled on failure.
        notificationBuilder.setProgress(0, 0, true);
        notificationBuilder.setColor(owner.getResources().getColor(R.color.circale_progress_Dark_color));
        notificationManager.notify(id, notificationBuilder.build());
    }

    @Override
    public void onProgressUpdate(Object[] values) {
        int progress = Integer.parseInt(((String[]) values)[0]);
        if (progress > 1) {
            owner.circularProgressView.setProgress(Integer.parseInt(((String[]) values)[0]), true);
        }

        // at 10% also start fetching the poster image
        if (progress == 10 && owner.isEnabled) {
            // Exactly 10 holds for a run of chunks, from 10.0% to just under 11%. Because
            // BackgroundDownloadTask's onPreExecute clears owner.isEnabled, only the first of
            // these updates starts a poster download.
            String imageAudioUrl = owner.posterImageUrl;
            BackgroundDownloadTask task = new BackgroundDownloadTask(owner);
            task.execute(new String[]{imageAudioUrl});
        }
    }
}
