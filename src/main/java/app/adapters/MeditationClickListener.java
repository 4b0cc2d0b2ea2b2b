/*
 * Opens the full list for a dashboard section when tapped, after closing the keyboard. The section
 * comes from the adapter's items at the position fixed at bind, and the list is labelled with the
 * meditation menu string.
 */
package app.adapters;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.cyvolia.infinityapp.R;

import app.ui.fragments.DisplayFullListFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class MeditationClickListener implements View.OnClickListener {
    public final DashboardAdapter adapter;
    public final DashboardAdapter.DashboardViewHolder holder;
    public final int position;

    public MeditationClickListener(DashboardAdapter adapter, DashboardAdapter.DashboardViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        InputMethodManager inputMethodManager =(InputMethodManager)adapter.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(holder.seeAllView.getWindowToken(), 0);

        // The item's subtitle becomes the list title and its title becomes the id passed to
        // DisplayFullListFragment.
        String title = adapter.items.get(position).subtitle;
        String id = adapter.items.get(position).title;
        Fragment fragment = new DisplayFullListFragment(id,title,adapter.activity.getResources().getString(R.string.menu_Meditation));
        FragmentManager supportFragmentManager = adapter.activity.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // add plus addToBackStack keeps the dashboard beneath, so Back returns to it.
        transaction.add(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
