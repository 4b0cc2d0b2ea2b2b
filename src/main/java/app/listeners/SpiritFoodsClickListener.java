package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.FreeBlogsFragment;

/**
 * Opens the same blog fragment filtered by the "spirit-foods" category.
 */
public class SpiritFoodsClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public SpiritFoodsClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String logTag = MainActivity.logTag;

        activity.showHomeFragment();
        MainActivity.drawerLayout.b(8388611);

        // The second argument is the category slug; the blog entry passes an empty string here
        // instead.
        FreeBlogsFragment freeBlogsFragment = new FreeBlogsFragment(activity.getResources().getString(R.string.sub_menu_Spirit_Foods), "spirit-foods");
        e.m.b.q fragmentManager = activity.getSupportFragmentManager();
        e.m.b.a transaction = new e.m.b.a(fragmentManager);
        transaction.h(R.id.fragment_container, freeBlogsFragment);
        transaction.d(null);
        transaction.e();
    }
}
