package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.FreeBlogsFragment;

/**
 * Opens the blog list with a localized title and an empty category, so no category filter is
 * passed.
 */
public class BlogClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public BlogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String logTag = MainActivity.logTag;

        activity.showHomeFragment();
        MainActivity.drawerLayout.b(8388611);

        FreeBlogsFragment freeBlogsFragment = new FreeBlogsFragment(activity.getResources().getString(R.string.sub_menu_Blog), "");
        e.m.b.q fragmentManager = activity.getSupportFragmentManager();
        e.m.b.a transaction = new e.m.b.a(fragmentManager);
        transaction.h(R.id.fragment_container, freeBlogsFragment);
        transaction.d(null);
        transaction.e();

        // Shows the home layout and hides the add button, the state every content screen except
        // playlist uses.
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
    }
}
