/*
 * Turns a tap on a favourite card into the meditation detail screen. It first clears AppUtils'
 * shared playlist state and hides the keyboard. A user with no token is then sent to
 * LoginActivity. Otherwise the item's fields are copied into the arguments of a
 * MeditationDetailFragment, which is pushed onto the back stack.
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

/**
 * Opens the detail screen of one favourite card; without a login it goes to the login screen.
 */
public class OpenSoundClickListener implements View.OnClickListener {
    public final FavoriteAdapter adapter;
    public final FavoriteAdapter.ViewHolder holder;
    public final int position;

    public OpenSoundClickListener(FavoriteAdapter adapter, FavoriteAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // This clearing happens before the login check, so a tap that ends on the login screen
        // still drops any playlist in progress.
        AppUtils.playlistItems = new ArrayList<>();
        AppUtils.currentPlaylistIndex = "";
        InputMethodManager imm = (InputMethodManager) adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is closed using the window token of the tapped row's view before the screen
        // changes.
        imm.hideSoftInputFromWindow(holder.itemView.getWindowToken(), 0);

        if (!AppUtils.isNotEmpty(adapter.token)) {
            Intent intent = new Intent(adapter.activity, LoginActivity.class);
            // The extra tells LoginActivity the request came from "home".
            intent.putExtra("fromScreenName", "home");
            adapter.activity.startActivity(intent);
            return;
        }

        // Only the adapter's subtitle goes to the constructor; all item data travels in the
        // argument bundle below.
        Fragment meditationFragment = new MeditationDetailFragment(adapter.subtitle);
        Bundle args = new Bundle();
        args.putString("id", adapter.items.get(position).id);
        args.putString("cat_id", adapter.categoryId);
        // playlist_id is stored as a long while every other value is a string, so the reader must
        // use getLong for it.
        args.putLong("playlist_id", adapter.items.get(position).playlistId);
        args.putString("title", adapter.items.get(position).title);
        args.putString("description", adapter.items.get(position).description);
        args.putString("poster_image", adapter.items.get(position).posterImage);
        args.putString("audio_file", adapter.items.get(position).audioFile);
        args.putString("duration", adapter.items.get(position).duration);
        args.putString("added_to_playlist", adapter.items.get(position).addedToPlaylist);
        meditationFragment.setArguments(args);
        FragmentManager fragmentManager = adapter.activity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // add, not replace, keeps the favourites screen underneath, and Back pops the detail.
        fragmentTransaction.add(R.id.fragment_container, meditationFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
