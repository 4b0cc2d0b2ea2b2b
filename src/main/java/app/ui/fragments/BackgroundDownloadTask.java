/*
 * Downloads a meditation's poster image on a background thread into the owning fragment's
 * imagesDir, using its imageFileName. DownloadTask starts this task when its audio download
 * reaches 10%. onPreExecute clears the owner's isEnabled flag, so later 10% updates of that audio
 * download do not start a second copy.
 */
package app.ui.fragments;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class BackgroundDownloadTask extends AsyncTask {

    public final MeditationDetailFragment owner;


    public BackgroundDownloadTask(MeditationDetailFragment owner) {
        this.owner = owner;
    }

    @Override
    public Object doInBackground(Object[] urls) {
        try {
            // The first argument is cast to a String array and its first element is the URL, so
            // callers must pass a String[].
            URL url = new URL(((String[]) urls)[0]);
            URLConnection urlConnection = url.openConnection();
            urlConnection.connect();

            // this will be useful so that you can show a tipical 0-100% progress bar

            int lenghtOfFile = urlConnection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);

            // mkdirs also creates any missing parent directories; opening the FileOutputStream
            // below would fail if the directory were absent.
            if (!owner.imagesDir.exists()) {
                owner.imagesDir.mkdirs();
            }
            OutputStream output = new FileOutputStream(owner.imagesDir.getAbsolutePath() + "/" + owner.imageFileName);

            byte data[] = new byte[1024];

            long total = 0;
            int count;
            // Copies in 1 KB chunks until read returns -1 at end of stream, while total keeps the
            // running byte count used for the percentage.
            while ((count = input.read(data)) != -1) {
                total += count;
                publishProgress(new String[]{"" + (int) ((total * 100) / lenghtOfFile)});
                //write data to file
                output.write(data, 0, count);
            }
            output.flush();
            output.close();
            input.close();

        } catch (Exception e) {
            e.getMessage();
            // Any failure, from a malformed URL to a write error, is reported only by this fixed
            // string instead of the saved path.
            return "Something went wrong";
        }
        return "Downloaded at: " + owner.imagesDir.getAbsolutePath() + "/" + owner.imageFileName;
    }

    @Override
    public void onPostExecute(Object result) {
        owner.imageFileName.equalsIgnoreCase("");
    }


    @Override
    public void onPreExecute() {
        super.onPreExecute();
        owner.isEnabled = false;
    }

    @Override
    public void onProgressUpdate(Object[] values) {
    }
}
