/*
 * Handles a tap on a challenge row. After the network check, the row titled exactly "7 DAY
 * CHALLENGE" opens its full list for everyone, while any other challenge opens only for an active
 * subscription and otherwise shows the membership dialog. Unlike ActiveChallengeClickListener, it
 * leaves the shared playlist state untouched.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.cyvolia.infinityapp.R;

import app.session.AppUtils;
import app.session.NetworkUtils;
import app.ui.fragments.DisplayFullListFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class ChallengeItemClickListener implements View.OnClickListener {
    public final ChallengesAdapter adapter;
    public final int position;
    public final ChallengesAdapter.ChallengeViewHolder holder;

    public ChallengeItemClickListener(ChallengesAdapter adapter, int position, ChallengesAdapter.ChallengeViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        boolean network = NetworkUtils.isNetworkAvailable(adapter.activity);
        if (!network) {
            AppUtils.showNoInternetDialog(adapter.activity);
            return;
        }

        // Id and title are read at tap time using the position captured at bind, so the list must
        // still hold that index.
        String title = adapter.challenges.get(position).title;
        String id = adapter.challenges.get(position).id;

        // The match is exact and case-sensitive, so "7 Day Challenge" takes the subscription path;
        // title must be non-null because equals is called on it.
        if (title.equals("7 DAY CHALLENGE")) {
            // This free path skips hiding the keyboard, which the subscribed path below does.
            Fragment fragment = new DisplayFullListFragment(id,title,adapter.activity.getResources().getString(R.string.menu_InfinityChallenges));
            FragmentManager supportFragmentManager = adapter.activity.getSupportFragmentManager();
            FragmentTransaction transaction = supportFragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        } else {
            // Same gate as ActiveChallengeClickListener: the status must be non-empty and equal
            // "active" ignoring case.
            if (AppUtils.isNotEmpty(adapter.subscriptionStatus) &&
                    adapter.subscriptionStatus.equalsIgnoreCase("active")) {
                InputMethodManager inputMethodManager =(InputMethodManager)adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(holder.takeChallengeLayout.getWindowToken(), 0);
                Fragment fragment = new DisplayFullListFragment(id,title,adapter.activity.getResources().getString(R.string.menu_InfinityChallenges));
                FragmentManager supportFragmentManager = adapter.activity.getSupportFragmentManager();
                FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                // Adding the list and pushing it on the back stack means Back returns to the
                // challenge list.
                transaction.add(R.id.fragment_container, fragment);
                transaction.addToBackStack(null);
                transaction.commit();
            }
            else {
                ChallengesAdapter.showMembershipDialog(adapter);
            }
        }
    }
}
