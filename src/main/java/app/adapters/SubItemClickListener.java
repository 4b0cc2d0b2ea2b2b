/*
 * Opens the selection screen for one membership level when a MembershipAdapter row is tapped,
 * passing the level's id.
 */
package app.adapters;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.cyvolia.infinityapp.R;

import app.ui.fragments.MembershipFragment;
import app.ui.fragments.MembershipSelectFragment;

import java.util.Objects;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

public class SubItemClickListener implements View.OnClickListener {
    public final MembershipAdapter adapter;
    public final int position;

    public SubItemClickListener(MembershipAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // The level is read at click time, so it is whichever membership then sits at the captured
        // position.
        String levelId = adapter.memberships.get(position).id;
        // The adapter's callback must be a MembershipFragment, whose activity provides the
        // fragment manager; a null callback passes the cast and is then rejected by requireNonNull
        // with NullPointerException.
        MembershipFragment membershipFragment = (MembershipFragment) adapter.callback;
        Objects.requireNonNull(membershipFragment);

        // This screen replaces the current one, unlike the detail screens that add theirs. It is
        // still placed on the back stack.
        Fragment fragment = new MembershipSelectFragment(levelId);
        FragmentManager fm = membershipFragment.activity.getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.fragment_container, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }
}
