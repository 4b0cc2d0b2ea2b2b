/*
 * Dialog button handler that, on any button, stacks a MembershipFragment into the fragment
 * container and pushes it on the back stack. It then shows the home layout and hides the add
 * button.
 */
package app.listeners;

import android.content.DialogInterface;
import android.view.View;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.MembershipFragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class HomeDialogListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    public HomeDialogListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        MembershipFragment membershipFragment = new MembershipFragment();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // add, unlike the replace used by the drawer listeners, keeps the current fragment in the
        // container beneath the new one; back pops the new one off again.
        transaction.add(R.id.fragment_container, membershipFragment);
        transaction.addToBackStack(null);
        transaction.commit();

        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
    }
}
