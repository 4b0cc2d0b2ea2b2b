package app.adapters;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.session.AppUtils;
import app.ui.fragments.DisplayFullListFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

/**
 * Opens the meditations of a wisdom category. A premium category (role_id other than "0") needs an
 * "active" subscription; without one the upgrade dialog shows instead.
 */
public class PremiumGateClickListener implements View.OnClickListener {
    public final InfiniteWisdomCategoryAdapter adapter;
    public final int position;

    public PremiumGateClickListener(InfiniteWisdomCategoryAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A missing status reads as "", which counts as not active.
        String subscriptionStatus = PreferenceManager.getDefaultSharedPreferences(adapter.activity).getString("subscription_status", "");
        // Link.description holds the category's role_id.
        String roleId = adapter.items.get(position).description;
        // An empty or "0" role_id is free. Any other role needs the status "active", matched in
        // any case.
        if (AppUtils.isNotEmpty(roleId) && !roleId.equals("0") && !subscriptionStatus.equalsIgnoreCase("active")) {
            // This cast requires the adapter's activity to be a MainActivity.
            MainActivity.showUpgradeDialog((MainActivity) adapter.activity);
            return;
        }
        // Link.name holds the category id and Link.url its name.
        String id = adapter.items.get(position).name;
        String title = adapter.items.get(position).url;
        Fragment fragment = new DisplayFullListFragment(id, title, adapter.activity.getResources().getString(R.string.menu_InfinityWisdom));
        FragmentManager supportFragmentManager = adapter.activity.getSupportFragmentManager();
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        // The list is added over the category screen, so back returns to it.
        transaction.add(R.id.fragment_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
