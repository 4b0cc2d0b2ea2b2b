package app.listeners;

import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.VaultFragment;

/**
 * Opens the vault screen from the drawer as a back-stack entry.
 */
public class ProgramClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public ProgramClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        String logTag = MainActivity.logTag;

        activity.showHomeFragment();
        MainActivity.drawerLayout.b(8388611);

        VaultFragment programsFragment = new VaultFragment();
        e.m.b.q fragmentManager = activity.getSupportFragmentManager();
        e.m.b.a transaction = new e.m.b.a(fragmentManager);
        transaction.h(R.id.fragment_container, programsFragment);
        transaction.d(null);
        transaction.e();

        // Home layout shown, add button hidden, as for other content screens.
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
    }
}
