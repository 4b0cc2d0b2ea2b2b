/*
 * Opens the free blog list from the drawer. It shows the home fragment, closes the drawer and
 * replaces the fragment container with a FreeBlogsFragment titled from the Blog string resource.
 * It then shows the home layout and hides the add button.
 */
package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.FreeBlogsFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.FragmentManager;

public class BlogClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public BlogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.showHomeFragment();
        MainActivity.drawerLayout.closeDrawer(GravityCompat.START);

        // The second argument is an empty string here, while SpiritFoodsClickListener builds the
        // same fragment type with "spirit-foods".
        FreeBlogsFragment freeBlogsFragment = new FreeBlogsFragment(activity.getResources().getString(R.string.sub_menu_Blog), "");
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, freeBlogsFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
    }
}
