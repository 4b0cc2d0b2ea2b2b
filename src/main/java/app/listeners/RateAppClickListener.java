/*
 * Sends the user to this app's store listing after closing the drawer. It tries three intents in
 * turn and moves to the next only when no activity handles the current one.
 */
package app.listeners;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.cyvolia.infinityapp.activities.MainActivity;

import androidx.core.view.GravityCompat;

public class RateAppClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public RateAppClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NO_HISTORY keeps the store screen out of history once left; NEW_DOCUMENT with
            // MULTIPLE_TASK opens it as a separate task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            try {
                // Second try: the same market URI, launched without the extra flags.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e2) {
                try {
                    // Last try: the web listing URL built from the package name; any exception
                    // here is caught and the click ends.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                } catch (Exception e3) {
                    e3.getLocalizedMessage();
                }
            }
        }
    }
}
