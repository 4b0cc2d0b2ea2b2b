/*
 * Opens the detail screen for a tapped meditation grid item, or sends the user to login when no
 * token is stored. Before branching, it hides the soft keyboard, refreshes the adapter's token
 * from preferences and resets the shared playlist state in AppUtils, so that reset happens on both
 * paths. The item's fields travel to MeditationDetailFragment as string and long arguments in a
 * Bundle.
 */
package app.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.LoginActivity;

import app.session.AppUtils;
import app.ui.fragments.MeditationDetailFragment;

import java.util.ArrayList;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class MeditationGridClickListener implements View.OnClickListener {

    public final MeditationGridAdapter adapter;
    public final MeditationGridAdapter.PlaylistViewHolder holder;
    public final int position;

    public MeditationGridClickListener(MeditationGridAdapter adapter, MeditationGridAdapter.PlaylistViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        ((InputMethodManager) this.adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(holder.itemView.getWindowToken(), 0);
        // The token is read fresh on each tap, so a login finished since the adapter was built is
        // picked up. An empty token means logged out.
        adapter.token = adapter.preferences.getString("token", "");
        AppUtils.playlistItems = new ArrayList<>();
        AppUtils.currentPlaylistIndex = "";
        if (AppUtils.isNotEmpty(adapter.token)) {
            Fragment meditationDetailFragment = new MeditationDetailFragment(adapter.activity.getResources().getString(R.string.menu_Meditation));
            Bundle bundle = new Bundle();
            bundle.putString("id", this.adapter.items.get(position).id);
            // The category argument comes from the adapter's title field, not from the item.
            bundle.putString("cat_id", this.adapter.title);
            bundle.putLong("playlist_id", this.adapter.items.get(position).playlistId);
            bundle.putString("title", this.adapter.items.get(position).title);
            bundle.putString("description", this.adapter.items.get(position).description);
            bundle.putString("poster_image", this.adapter.items.get(position).posterImage);
            bundle.putString("audio_file", this.adapter.items.get(position).audioFile);
            bundle.putString("duration", this.adapter.items.get(position).duration);
            bundle.putString("added_to_playlist", this.adapter.items.get(position).addedToPlaylist);
            meditationDetailFragment.setArguments(bundle);
            FragmentManager supportFragmentManager = adapter.activity.getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            // The fragment is added over the grid rather than replacing it, and the back stack
            // entry lets Back return to the grid.
            transaction.add(R.id.fragment_container, meditationDetailFragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            Intent intent = new Intent(adapter.activity, LoginActivity.class);
            // Marks the login request with the "home" screen name.
            intent.putExtra("fromScreenName", "home");
            this.adapter.activity.startActivity(intent);
        }
    }
}
