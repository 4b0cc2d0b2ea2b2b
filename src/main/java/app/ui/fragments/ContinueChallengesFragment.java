/*
 * Shows a screen that lets the user continue a challenge or skip it. Continue checks for a network
 * first. If there is one, it replaces the activity's fragment_container with a
 * DisplayFullListFragment built from the stored id, type and title; if not, it shows the
 * no-internet dialog. Skip simulates a tap on MainActivity's shared home layout. While resumed,
 * the fragment sets the shared header text to the title, shows the sign-in image and hides the
 * home and add buttons; onDestroy hides the sign-in image again.
 */
package app.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.session.AppUtils;
import app.session.NetworkUtils;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentActivity;

public class ContinueChallengesFragment extends Fragment {
    /**
     * title and contentType default to empty strings, so a fragment made with the no-argument
     * constructor still has non-null text, while contentId stays null.
     */
    public String contentId, title = "", contentType = "";
    public FragmentActivity activity;
    public Button continueButton, skipButton;

    public ContinueChallengesFragment(String contentId, String type, String title) {
        this.contentId = contentId;
        this.contentType = type;
        this.title = title;
    }

    public ContinueChallengesFragment() {
        //Empty Constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_continue_challenges, container, false);

        activity = getActivity();
        continueButton = view.findViewById(R.id.btn_continue_journey);
        skipButton = view.findViewById(R.id.btn_skip_continue);

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    DisplayFullListFragment fullListFragment = new DisplayFullListFragment(contentId, contentType, title);
                    FragmentManager fragmentManager = activity.getSupportFragmentManager();
                    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, fullListFragment);
                    // Adding the transaction to the back stack lets Back return to this screen
                    // from the full list.
                    fragmentTransaction.addToBackStack(null);
                    fragmentTransaction.commit();
                } else {
                    AppUtils.showNoInternetDialog(activity);
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.homeLayout.performClick();
            }
        });

        // This replaces any earlier listener on the static shared header, so once this view is
        // created, a tap on the header opens LoginActivity.
        MainActivity.mainHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent toMain = new Intent(activity, LoginActivity.class);
                startActivity(toMain);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // activity is refreshed here because the click listeners read this field, and onResume can
        // run without a new onCreateView.
        activity = getActivity();
        MainActivity.headerText.setText(title);
        MainActivity.signInImage.setVisibility(View.VISIBLE);
        MainActivity.homeLayout.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.signInImage.setVisibility(View.GONE);
    }
}
