package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.PlaylistFragment;

/**
 * Opens the playlist screen from the drawer and shows the add button, which other menu entries
 * hide.
 */
public class PlayListClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public PlayListClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String logTag = MainActivity.logTag;

        activity.showHomeFragment();
        // 8388611 is Gravity.START, so this closes the drawer anchored on the start edge.
        MainActivity.drawerLayout.b(8388611);

        PlaylistFragment playlistFragment = new PlaylistFragment();
        e.m.b.q fragmentManager = activity.getSupportFragmentManager();
        e.m.b.a transaction = new e.m.b.a(fragmentManager);
        transaction.h(R.id.fragment_container, playlistFragment);
        // Adding to the back stack lets Back return to the previous screen instead of leaving the
        // activity.
        transaction.d(null);
        transaction.e();

        // Playlist hides the home layout, the reverse of most other entries, and exposes the add
        // button.
        MainActivity.homeLayout.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.VISIBLE);
        MainActivity.headerText.setText(activity.getResources().getString(R.string.menu_MyPlayList));
    }
}
