/*
 * Opens the playlist screen from the drawer. It shows the home fragment, closes the drawer and
 * replaces the container with a PlaylistFragment pushed on the back stack. It then sets up the
 * header and buttons for that screen.
 */
package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.PlaylistFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;

public class PlayListClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public PlayListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showHomeFragment();
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        PlaylistFragment playlistFragment = new PlaylistFragment();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, playlistFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        // This reverses the usual drawer setup: the home layout is hidden, the add button is
        // shown, and the header text becomes the playlist menu title.
        MainActivity.homeLayout.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.VISIBLE);
        MainActivity.headerText.setText(activity.getResources().getString(R.string.menu_MyPlayList));
    }
}
