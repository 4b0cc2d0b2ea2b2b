package app.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.MembershipFragment;

/**
 * Dialog button handler that opens the membership screen.
 */
public class HomeDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public HomeDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        MembershipFragment membershipFragment = new MembershipFragment();
        e.m.b.q fragmentManager = activity.getSupportFragmentManager();
        e.m.b.a transaction = new e.m.b.a(fragmentManager);
        // Unlike the drawer handlers this adds rather than replaces, so the new fragment stacks
        // over the current one.
        transaction.b(R.id.fragment_container, membershipFragment);
        transaction.d(null);
        transaction.e();

        // Home layout shown, add button hidden, as for other content screens.
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
    }
}
