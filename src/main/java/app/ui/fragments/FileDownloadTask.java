/*
 * Downloads one file from the URL given as the first argument into the target fragment's images
 * directory, under the fragment's offline image name. onPreExecute clears the fragment's
 * shouldDownloadPoster flag on the UI thread. doInBackground then streams the bytes on a worker
 * thread, creating the directory first if it is absent and publishing a percentage after each
 * chunk. It returns a message holding the stored path on success, or a fixed failure text if any
 * exception is thrown.
 */
package app.ui.fragments;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import app.session.AppUtils;

public class FileDownloadTask extends AsyncTask<String, String, String> {

    /**
     * The fragment whose imagesDir and offlineImageName decide where the file is written;
     * doInBackground reads these fields from the worker thread.
     */
    public final MeditationPlayerFragment target;

    public FileDownloadTask(MeditationPlayerFragment fr) {
        this.target = fr;
    }
    @Override
    public void onPreExecute() {
        super.onPreExecute();
        // Marks the poster download as started, so it runs only once.
        this.target.shouldDownloadPoster = false;
    }

    @Override
    public String doInBackground(String... strings) {
        try {

            URL url = new URL(strings[0]);
            URLConnection conexion = url.openConnection();
            conexion.connect();
            // The content length from the response; it is the divisor for every progress
            // percentage below.
            int lengthOfFile = conexion.getContentLength();
            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            // Output stream to write file

            if (!this.target.imagesDir.exists()) {
                this.target.imagesDir.mkdirs();
            }


            // The path is the directory's absolute path plus "/" plus the name; for example
            // "/storage/images" and "poster.jpg" give "/storage/images/poster.jpg".
            // FileOutputStream truncates an existing file of that name.
            OutputStream output = new FileOutputStream(this.target.imagesDir.getAbsolutePath() + "/" + this.target.offlineImageName);

            byte data[] = new byte[1024];

            long total = 0;
            int count;

            // Each read fills at most 1024 bytes and returns -1 at end of stream. total is a long,
            // so total * 100 is computed in long; for example 512000 of 1024000 bytes gives
            // 51200000 / 1024000 = 50.
            while ((count = input.read(data)) != -1) {
                total += count;
                // publishing the progress....
                publishProgress("" + (int) ((total * 100) / lengthOfFile));
                long progress = (total * 100) / lengthOfFile;
                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();
            // closing streams
            output.close();
            input.close();
            String storedFileName = this.target.imagesDir.getAbsolutePath();
            return "Downloaded at: "
                    + this.target.imagesDir.getAbsolutePath() + "/" + this.target.offlineImageName;

        } catch (Exception e) {
            e.getMessage();
            // Any exception ends here and returns this fixed text instead of a path, for example a
            // malformed URL or a connection or write failure.
            return "Something went wrong";
        }
    }
    @Override
    public void onProgressUpdate(String... strings) {
    }
    @Override
    public void onPostExecute(final String message) {
        if (!this.target.offlineImageName.equalsIgnoreCase("")){
            String ns = AppUtils.DEFAULT_VALUE;
        } else {
            String ns = AppUtils.DEFAULT_VALUE;
        }
    }
}
