/*
 * Opens the membership screen when a dialog button is pressed on the meditation detail screen, by
 * stacking a new fragment in the host activity's fragment container.
 */
package app.ui.fragments;

import android.content.DialogInterface;

import com.cyvolia.infinityapp.R;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class ReplaceFragmentClickListener implements DialogInterface.OnClickListener {

    public final MeditationDetailFragment host;

    public ReplaceFragmentClickListener(MeditationDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MembershipFragment fragment = new MembershipFragment();
        FragmentManager fragmentManager = host.hostActivity.getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // add, not replace, keeps the detail fragment beneath the new one. addToBackStack lets
        // Back remove the membership screen again.
        fragmentTransaction.add(R.id.fragment_container, fragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }

}
