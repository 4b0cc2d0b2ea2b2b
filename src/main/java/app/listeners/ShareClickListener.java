/*
 * Shares a store link to this app through ACTION_SEND after closing the drawer.
 */
package app.listeners;

import android.content.Intent;
import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import common.helpers.EditTextHelper;
import androidx.core.view.GravityCompat;

public class ShareClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ShareClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The text reads "Hey check out ", the app name, " app at : ", then the store details URL
        // ending in this package name; the app name also fills the subject.
        sharingIntent.putExtra(Intent.EXTRA_TEXT, EditTextHelper.newStringBuilder("Hey check out ").append(activity.getResources().getString(R.string.app_name)).append(" app at : https://play.google.com/store/apps/details?id=").append(activity.getPackageName()).toString());
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.app_name));
        // The send intent is started directly, not wrapped in a chooser.
        activity.startActivity(sharingIntent);
    }
}
