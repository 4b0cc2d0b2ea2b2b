/*
 * Downloads one audio file for a MeditationPlayerFragment on a background thread and mirrors its
 * progress in the host's circle view, a notification and static AppUtils fields. onPreExecute
 * marks the host busy and posts an indeterminate notification. doInBackground streams the URL into
 * appDataDir under offlineAudioName and returns a status string. onProgressUpdate moves the circle
 * and starts the poster download. onPostExecute branches on that string: it either records the
 * item in local storage and shows it as offline, or deletes the row and the partial file and
 * restores the download button.
 */
package app.ui.fragments;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import app.session.AppUtils;
import com.cyvolia.infinityapp.R;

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

/**
 * The input is the file URL, progress is published as a percentage in text form, and the result is
 * a status message that onPostExecute inspects.
 */
public class PlayerDownloadTask extends AsyncTask<String, String, String> {
    public final MeditationPlayerFragment host;
    public final String fileName;
    public final String channelId;
    public final String channelName;
    /**
     * Stored unchanged in the local storage row written on success.
     */
    public final int position;
    /**
     * The builder and manager are created in onPreExecute and reused in onPostExecute to update or
     * cancel the same notification.
     */
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManager notificationManager;



    public PlayerDownloadTask(MeditationPlayerFragment host, String fileName, String channel_id, String channel_name, int softMode, int position) {
        this.host = host;
        this.fileName = fileName;
        channelId = channel_id;
        channelName = channel_name;
        this.position = position;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Marks the host busy and publishes global download state, which onPostExecute clears.
        host.isChanging = true;
        host.circleProgressView.setVisibility(View.VISIBLE);
        host.circleProgressView.setProgress(1, true);
        host.downloadProgressLayout.setVisibility(View.VISIBLE);
        host.enableOfflineLayout.setVisibility(View.GONE);

        host.downloadedImage.setVisibility(View.GONE);
        host.downloadImage.setVisibility(View.GONE);

        // These static fields let other screens see which title is downloading and how far it has
        // got; both outcomes of onPostExecute reset them.
        AppUtils.downloadingTitle = fileName;
        AppUtils.isDownloading = true;

        notificationManager = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationBuilder = new NotificationCompat.Builder(host.activity, channelId);
        notificationBuilder.setContentTitle(fileName).setContentText("Download in progress...");
        // A zero vibration pattern and a null sound keep the notification quiet before Android O;
        // from O onward the silent channel settings below apply instead.
        long[] m_vibratePattern = {0};
        notificationBuilder.setVibrate(m_vibratePattern);
        notificationBuilder.setSound(null);

        //Setting small icon to notification
        notificationBuilder.setSmallIcon(R.mipmap.ic_action_ic_action_logo);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.setSound(null, null); //silent
            notificationChannel.enableLights(false);
            notificationChannel.setLightColor(Color.BLUE);
            notificationChannel.enableVibration(false);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Zero max with indeterminate true gives a spinning bar; onPostExecute calls
        // setProgress(0, 0, false), which removes the bar.
        notificationBuilder.setProgress(0, 0, true);
        notificationBuilder.setColor(host.getResources().getColor(R.color.circale_progress_Dark_color));
        // Id 0 is used by every notify and cancel call here, so the completion text replaces this
        // notification and a failure removes it.
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public String doInBackground(String... aurl) {
        int count;

        try {
            // Only the first argument is read.
            URL url = new URL(aurl[0]);

            // The length is read from this connection, while the bytes come from a second request
            // opened by url.openStream() below.
            URLConnection conexion = url.openConnection();
            conexion.connect();
            // this will be useful so that you can show a tipical 0-100%
            // progress bar
            int lenghtOfFile = conexion.getContentLength();

            // The stream is buffered with 8192 bytes and read in 1024-byte chunks, and each chunk
            // triggers one progress update.
            InputStream input = new BufferedInputStream(url.openStream(),
                    8192);

            if (!host.appDataDir.exists()) {
                host.appDataDir.mkdirs();
            }

            // Output stream to write file

            OutputStream output = new FileOutputStream(host.appDataDir.getAbsolutePath() + "/" + host.offlineAudioName);


            byte[] data = new byte[1024];

            long total = 0;

            // Example: with lenghtOfFile 2000000 and total 500000 the percentage is 25. A reported
            // length of 0 makes the long division throw ArithmeticException, which the catch turns
            // into the failure result.
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                long proggressss = (total * 100) / lenghtOfFile;

                output.write(data, 0, count);
                // The same percentage is kept in AppUtils.downloadProgress for screens other than
                // this one.
                AppUtils.downloadProgress=(int) ((total * 100) / lenghtOfFile);



            }



            output.flush();
            // closing streams
            output.close();
            input.close();

            String absolutePath = host.appDataDir.getAbsolutePath();
            String offlineAudioName = host.offlineAudioName;
            return "Downloaded at: " + absolutePath + "/" + offlineAudioName;

        } catch (Exception e) {
            // Any exception, whether from I/O, the URL or the division, yields a message without
            // the "Downloaded at:" prefix, so onPostExecute takes its failure branch.
            String message = e.getMessage();
            return "Something went wrong";
        }


    }

    @Override
    public void onProgressUpdate(String... progress) {

        int progress1 = Integer.parseInt(progress[0]);
        // onPreExecute already set the circle to 1, so updates of 0 or 1 percent are skipped.
        if (progress1 > 1) {
            host.circleProgressView.setProgress(Integer.parseInt(progress[0]), true);
        }
        // Start fetching the poster image once the audio download reaches 10%
        if (progress1 == 10 && host.shouldDownloadPoster) {
            String posterImage = host.posterImage;
            new FileDownloadTask(host).execute(posterImage);
        }
    }

    @Override
    public void onPostExecute(String result) {

        host.circleProgressView.setVisibility(View.GONE);
        // isChanging is cleared on both success and failure.
        host.isChanging = false;
        // doInBackground answers "Downloaded at: ..." only when the whole file was written
        if (!host.offlineAudioName.equalsIgnoreCase("") && result.startsWith("Downloaded at:")) {
            host.isDownloaded = true;

            host.downloadedImage.setVisibility(View.VISIBLE);
            host.downloadImage.setVisibility(View.GONE);
            host.offlineText.setText("Enabled offline");
            host.enableOfflineLayout.setClickable(false);
            host.enableOfflineLayout.setEnabled(false);
            // Only "yes" (in any letter case) shows the added-to-playlist layout; a missing, empty
            // or other value shows the add button.
            if (AppUtils.isNotEmpty(host.addedToPlaylist)) {
                if (host.addedToPlaylist.equalsIgnoreCase("yes")) {
                    host.addToPlaylistLayout.setVisibility(View.GONE);
                    host.addedToPlaylistLayout.setVisibility(View.VISIBLE);
                } else {
                    host.addToPlaylistLayout.setVisibility(View.VISIBLE);
                    host.addedToPlaylistLayout.setVisibility(View.GONE);
                }
            } else {
                host.addToPlaylistLayout.setVisibility(View.VISIBLE);
                host.addedToPlaylistLayout.setVisibility(View.GONE);
            }

            host.enableOfflineLayout.setVisibility(View.VISIBLE);
            host.downloadProgressLayout.setVisibility(View.GONE);
            AppUtils.isDownloading = false;
            AppUtils.downloadProgress=0;
            AppUtils.downloadingTitle="";
            Toast.makeText(host.activity, fileName + " Download Successfully", Toast.LENGTH_LONG).show();
            Calendar calendar = Calendar.getInstance();
            Date time = calendar.getTime();
            // The download time is formatted as day/month/year with 24-hour time, and that text
            // and 28 are passed to AppUtils.shortHash; both are stored with the row.
            String audioFileDownloadDate = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(time);
            String shortDownloadDate = AppUtils.shortHash(audioFileDownloadDate, 28);


            // Light language items are stored under their blog id
            if (host.screenType.equalsIgnoreCase("lightlanguage")) {
                host.meditationId = host.blogId;
            }
            String meditationId = host.meditationId;
            if (host.screenType.equalsIgnoreCase("lightlanguage")) {


                // meditationId must be numeric text because Integer.parseInt receives it. Light
                // language rows use the post neighbours and the "lightlanguage" type, while other
                // rows use the meditation neighbours and the "meditation" type.
                host.localStorage.insertMeditation(host.meditationId, fileName, host.offlineAudioName,
                        host.description, audioFileDownloadDate, shortDownloadDate, host.previousPostId,
                        host.nextPostId, "lightlanguage", host.offlineImageName, position, Integer.parseInt(host.meditationId));

            } else {
                host.localStorage.insertMeditation(host.meditationId, fileName, host.offlineAudioName,
                        host.description, audioFileDownloadDate, shortDownloadDate, host.previousMeditationId,
                        host.nextMeditationId, "meditation", host.offlineImageName, position, Integer.parseInt(host.meditationId));
            }

            // This updates notification 0 to its finished text.
            notificationBuilder.setContentText(fileName + " Download complete");
            //setting progress bar to complete
            notificationBuilder.setProgress(0, 0, false);
            notificationManager.notify(0, notificationBuilder.build());

        } else {
            // A failed download leaves no row and no partial file, and frees the download state.
            host.localStorage.deleteMeditationByName(fileName);
            new File(host.appDataDir, host.offlineAudioName).delete();
            AppUtils.isDownloading = false;
            AppUtils.downloadProgress = 0;
            AppUtils.downloadingTitle = "";
            host.enableOfflineLayout.setVisibility(View.VISIBLE);
            host.downloadProgressLayout.setVisibility(View.GONE);
            // Cancelling id 0 removes the in-progress notification posted in onPreExecute.
            notificationManager.cancel(0);
            Toast.makeText(host.activity, "Download fail try again.", Toast.LENGTH_LONG).show();
            host.enableOfflineLayout.setClickable(true);
            host.enableOfflineLayout.setEnabled(true);

            host.downloadedImage.setVisibility(View.GONE);
            host.downloadImage.setVisibility(View.VISIBLE);
            host.offlineText.setText("Enable offline");
        }

    }
}
