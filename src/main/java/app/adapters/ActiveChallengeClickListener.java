/*
 * Handles a tap on an active challenge row. It clears the shared playlist state and stops at the
 * no-internet dialog when offline. Otherwise it opens the challenge's full list or shows the
 * membership dialog. The position is fixed when the listener is built, and the challenge id and
 * title are read from the adapter's list only at tap time.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.cyvolia.infinityapp.R;

import java.util.ArrayList;

import app.session.AppUtils;
import app.session.NetworkUtils;
import app.ui.fragments.DisplayFullListFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class ActiveChallengeClickListener implements View.OnClickListener {
    public final ChallengesAdapter adapter;
    public final ChallengesAdapter.ChallengeViewHolder holder;
    public final int position;

    public ActiveChallengeClickListener(ChallengesAdapter adapter,
                                        ChallengesAdapter.ChallengeViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Reset the stored playlist and position
        AppUtils.playlistItems = new ArrayList<>();
        // The reset runs before the network check, so even an offline tap leaves the shared
        // playlist empty with no current index.
        AppUtils.currentPlaylistIndex = "";

        boolean network = NetworkUtils.isNetworkAvailable(adapter.activity);
        if (!network) {
            AppUtils.showNoInternetDialog(adapter.activity);
            return;
        }

        // Only a non-empty status equal to "active" in any case opens the list; any other value,
        // such as "active " with a trailing space, falls to the membership dialog.
        if (AppUtils.isNotEmpty(adapter.subscriptionStatus) &&
                adapter.subscriptionStatus.equalsIgnoreCase("active")) {

            InputMethodManager inputMethodManager = (InputMethodManager)adapter.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            // Closes the keyboard with the window token of the row's take-challenge layout before
            // the new screen covers it.
            inputMethodManager.hideSoftInputFromWindow(holder.takeChallengeLayout.getWindowToken(), 0);

            String title = adapter.challenges.get(position).title;
            String id = adapter.challenges.get(position).id;

            Fragment fragment = new DisplayFullListFragment(id,title,adapter.activity.getResources().getString(R.string.menu_InfinityChallenges));
            FragmentManager supportFragmentManager = adapter.activity.getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            // add stacks the list over the current screen instead of replacing it, and the
            // back-stack entry lets Back pop it off again.
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            // show dialog
            ChallengesAdapter.showMembershipDialog(adapter);
        }
    }

}
