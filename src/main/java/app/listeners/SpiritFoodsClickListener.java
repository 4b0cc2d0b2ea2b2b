/*
 * Opens a FreeBlogsFragment from the drawer with the Spirit Foods title and the "spirit-foods"
 * argument. It first shows the home fragment and closes the drawer, and pushes the change on the
 * back stack.
 */
package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.FreeBlogsFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;

public class SpiritFoodsClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public SpiritFoodsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showHomeFragment();
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        // Unlike BlogClickListener, this handler leaves homeLayout and addButton untouched, so
        // they keep whatever state the previous screen set.
        FreeBlogsFragment freeBlogsFragment = new FreeBlogsFragment(activity.getResources().getString(R.string.sub_menu_Spirit_Foods), "spirit-foods");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, freeBlogsFragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
