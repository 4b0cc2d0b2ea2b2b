package app.adapters;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvolia.infinityapp.R;

import java.util.ArrayList;

import app.session.AppUtils;
import app.ui.fragments.MeditationPlayerFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

/**
 * Opens a light-language post in the player. The adapter's title holds the block slug and its
 * subtitle the block name.
 */
public class LightLanguageClickListener implements View.OnClickListener {
    public final LanguageListAdapter adapter;
    public final int position;

    public LightLanguageClickListener(LanguageListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // A single post plays on its own, so any shared playlist is cleared.
        AppUtils.playlistItems = new ArrayList<>();
        AppUtils.currentPlaylistIndex = "";
        // The block name goes to the player in two places: through the constructor and again as
        // "blogName" in the arguments.
        Fragment fragment = new MeditationPlayerFragment(adapter.subtitle);

        Bundle bundle = new Bundle();
        // These keys must match the names the player reads. "lightlanguage" sets this launch apart
        // from other ways the player is opened.
        bundle.putString("screen", "lightlanguage");
        bundle.putString("blogId", adapter.items.get(position).id);
        bundle.putString("blockSlug", adapter.title);
        bundle.putString("blogName", adapter.subtitle);
        fragment.setArguments(bundle);

        FragmentManager supportFragmentManager = adapter.activity.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // The player is added over the list. The back stack entry lets Back close it and show the
        // list again.
        transaction.add(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
