/*
 * Dialog button handler that opens a new MembershipFragment in the activity's fragment container.
 */
package app.ui.fragments;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.cyvolia.infinityapp.R;
import androidx.fragment.app.FragmentTransaction;

public class OpenFragmentClickListener implements DialogInterface.OnClickListener {
    public final DashboardFragment owner;

    public OpenFragmentClickListener(DashboardFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MembershipFragment membershipFragment = new MembershipFragment();
        FragmentManager fragmentManager = this.owner.activity.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(R.id.fragment_container, membershipFragment);
        // The fragment is added rather than replaced, so the dashboard stays underneath, and the
        // back-stack entry lets Back remove it; the dialog itself is not dismissed here.
        transaction.addToBackStack(null);
        transaction.commit();
    }
}
