/*
 * Opens the light-language challenge in MeditationPlayerFragment, titled with the challenges menu
 * string. It does not depend on any row. Every tap clears the shared playlist state and stops at
 * the no-internet dialog when offline; otherwise it pushes the player with fixed arguments.
 */
package app.adapters;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvolia.infinityapp.R;

import java.util.ArrayList;

import app.session.AppUtils;
import app.session.NetworkUtils;
import app.ui.fragments.MeditationPlayerFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class LightLanguageChallengeClickListener implements View.OnClickListener {
    public final ChallengesAdapter adapter;

    public LightLanguageChallengeClickListener(ChallengesAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Reset the stored playlist and position
        AppUtils.playlistItems = new ArrayList<>();
        // The playlist is cleared before the network check, so an offline tap still empties it.
        AppUtils.currentPlaylistIndex = "";

        boolean network = NetworkUtils.isNetworkAvailable(adapter.activity);
        if (!network) {
            AppUtils.showNoInternetDialog(adapter.activity);
            return;
        }

        Fragment fragment = new MeditationPlayerFragment(adapter.activity.getResources().getString(R.string.menu_InfinityChallenges));

        Bundle bundle = new Bundle();
        // The player plays the light-language challenge when "ll_challenges" says so.
        bundle.putString("screen", "lightlanguagechallenge");
        bundle.putString("ll_challenges", "lightlanguagechallenge");
        // Arguments are set before the transaction so the player already has them when it is
        // created.
        fragment.setArguments(bundle);

        FragmentManager supportFragmentManager = adapter.activity.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, fragment);
        // The back-stack entry lets Back remove the player again.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
