package app.ui.fragments;

import android.content.DialogInterface;

import com.cyvolia.infinityapp.R;

public class ReplaceFragmentClickListener implements DialogInterface.OnClickListener {

    public final MeditationDetailFragment host;

    public ReplaceFragmentClickListener(MeditationDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        MembershipFragment fragment = new MembershipFragment();
        e.m.b.q fragmentManager = host.hostActivity.getSupportFragmentManager();
        e.m.b.a fragmentTransaction = new e.m.b.a(fragmentManager);
        fragmentTransaction.b(R.id.fragment_container, fragment);
        fragmentTransaction.d(null);
        fragmentTransaction.e();
    }

}
