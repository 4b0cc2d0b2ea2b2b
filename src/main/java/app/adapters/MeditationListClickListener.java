/*
 * Opens a meditation's detail screen when a list row is clicked. It first clears the shared
 * playlist queue in AppUtils, hides the soft keyboard and re-reads the adapter's token from
 * preferences. Rows whose categoryId equals "712" (ignoring case) open MeditationDetailFragment
 * with no login check. Other categories need a non-empty token, and without one they start
 * LoginActivity instead. The fragment gets the item's fields as Bundle arguments and is added over
 * fragment_container with a back-stack entry, so Back returns to the list.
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

public class MeditationListClickListener implements View.OnClickListener {
    public final MeditationListAdapter adapter;
    public final MeditationListAdapter.PlaylistItemHolder holder;
    public final int position;

    public MeditationListClickListener(MeditationListAdapter adapter, MeditationListAdapter.PlaylistItemHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Resets the global queue and index before any new selection, including on the path that
        // redirects to login.
        AppUtils.playlistItems = new ArrayList<>();
        AppUtils.currentPlaylistIndex = "";
        InputMethodManager imm = (InputMethodManager) adapter.context.
                getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the clicked row's window token; flag 0 requests no special hide behaviour.
        imm.hideSoftInputFromWindow(holder.itemView.getWindowToken(), 0);

        // Re-read on every click so a login completed after the adapter was built is seen; it
        // falls back to "" when no token is stored.
        adapter.token = adapter.preferences.getString("token", "");
        // categoryId is compared as a string, and this branch skips the token check.
        if (adapter.categoryId.equalsIgnoreCase("712")) {
            Fragment meditationFragment = new MeditationDetailFragment(adapter.categoryName);
            Bundle args = new Bundle();
            // playlist_id is stored as a long and every other argument as a string; both branches
            // put the same keys.
            args.putString("id", adapter.items.get(position).id);
            args.putString("cat_id", adapter.categoryId);
            args.putLong("playlist_id", adapter.items.get(position).playlistId);
            args.putString("title", adapter.items.get(position).title);
            args.putString("description", adapter.items.get(position).description);
            args.putString("poster_image", adapter.items.get(position).posterImage);
            args.putString("audio_file", adapter.items.get(position).audioFile);
            args.putString("duration", adapter.items.get(position).duration);
            args.putString("added_to_playlist", adapter.items.get(position).addedToPlaylist);
            meditationFragment.setArguments(args);
            FragmentManager fragmentManager = adapter.context.getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // add keeps the list fragment beneath the detail fragment, and addToBackStack(null)
            // lets Back pop the detail.
            fragmentTransaction.add(R.id.fragment_container, meditationFragment);
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        } else {
            if (AppUtils.isNotEmpty(adapter.token)) {
                // Same fragment and arguments as the branch above, reached only when a token is
                // present.
                Fragment meditationFragment = new MeditationDetailFragment(adapter.categoryName);
                Bundle args = new Bundle();
                args.putString("id", adapter.items.get(position).id);
                args.putString("cat_id", adapter.categoryId);
                args.putLong("playlist_id", adapter.items.get(position).playlistId);
                args.putString("title", adapter.items.get(position).title);
                args.putString("description", adapter.items.get(position).description);
                args.putString("poster_image", adapter.items.get(position).posterImage);
                args.putString("audio_file", adapter.items.get(position).audioFile);
                args.putString("duration", adapter.items.get(position).duration);
                args.putString("added_to_playlist", adapter.items.get(position).addedToPlaylist);
                meditationFragment.setArguments(args);
                FragmentManager fragmentManager = adapter.context.getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.add(R.id.fragment_container, meditationFragment);
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.commit();
            } else {

                // With no token, login is started instead of the detail screen.
                Intent intent = new Intent(adapter.context, LoginActivity.class);
                // Tags the launch with fromScreenName "home".
                intent.putExtra("fromScreenName", "home");
                adapter.context.startActivity(intent);
            }
        }


    }
}
