/*
 * Opens a playlist item when its row is tapped. Light-language items open
 * MeditationPlayerFragment. Other items need a saved token and open MeditationDetailFragment, and
 * without a token LoginActivity starts instead. Both opening paths first copy the adapter's items
 * into AppUtils.playlistItems and store the tapped position as the current index, as shared state
 * for the opened screen.
 */
package app.adapters;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.LoginActivity;

import app.session.AppUtils;
import app.ui.fragments.MeditationDetailFragment;
import app.ui.fragments.MeditationPlayerFragment;

import java.util.ArrayList;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class PlaylistItemsClickListener implements View.OnClickListener {
    public final PlaylistItemsAdapter adapter;
    public final int position;

    public PlaylistItemsClickListener(PlaylistItemsAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Uses the same type test as PlaylistItemsAdapter, so the screen opened matches the layout
        // the row shows.
        if (adapter.items.get(position).type.equalsIgnoreCase("light_language")) {
            AppUtils.playlistItems = new ArrayList<>();
            // addAll copies the element references into a fresh list, so later adds or removals on
            // the adapter's list do not change it.
            AppUtils.playlistItems.addAll(adapter.items);
            // The index is kept as a string; position 3 is stored as "3".
            AppUtils.currentPlaylistIndex = "" + position;
            Fragment fragment = new MeditationPlayerFragment(adapter.playlistTitle);

            Bundle bundle = new Bundle();
            bundle.putString("screen", "lightlanguage");
            bundle.putString("blogId", adapter.items.get(position).id);
            // The slug and name come from AppUtils' current block values, not from the item.
            bundle.putString("blockSlug", AppUtils.currentBlockSlug);
            bundle.putString("blogName", AppUtils.currentBlockName);
            bundle.putLong("playlist_id", adapter.playlistId);
            fragment.setArguments(bundle);

            FragmentManager supportFragmentManager = adapter.activity.getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            // Light-language items skip this check. For other items an empty token starts
            // LoginActivity with fromScreenName "home" and returns before any shared state
            // changes.
            if (!AppUtils.isNotEmpty(adapter.token)) {
                Intent intent = new Intent(adapter.activity, LoginActivity.class);
                intent.putExtra("fromScreenName","home");
                adapter.activity.startActivity(intent);
                return;
            }

            AppUtils.playlistItems = new ArrayList<>();
            AppUtils.playlistItems.addAll(adapter.items);
            AppUtils.currentPlaylistIndex = "" + position;
            Fragment fragment = new MeditationDetailFragment(adapter.playlistTitle);

            Bundle bundle = new Bundle();
            // Every item detail the screen needs is passed through arguments, including the
            // addedToPlaylist flag.
            bundle.putString("id", adapter.items.get(position).id);
            bundle.putLong("playlist_id", adapter.playlistId);
            bundle.putString("title", adapter.items.get(position).title);
            bundle.putString("description", adapter.items.get(position).description);
            bundle.putString("poster_image", adapter.items.get(position).posterImage);
            bundle.putString("audio_file", adapter.items.get(position).audioFile);
            bundle.putString("duration", adapter.items.get(position).duration);
            bundle.putString("added_to_playlist", adapter.items.get(position).addedToPlaylist);
            fragment.setArguments(bundle);

            FragmentManager supportFragmentManager = adapter.activity.getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }
}
