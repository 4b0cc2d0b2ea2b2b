/*
 * Displays a list of challenges loaded from "api/infinity_challenges" under a banner image.
 * onCreateView reads the stored token and binds the views. It loads the banner drawable through
 * Picasso and hides the image spinner however that load ends. When online, it shows a
 * non-cancelable progress dialog and enqueues the request tagged "getdispalyinfinitychallenges".
 * onApiSuccess turns each record into an InfinityChallenge, whose description joins the "desc"
 * text with the "challenge" lines. onApiFailure either hands off an expired session or shows a
 * toast and the empty state, and onResume updates MainActivity's static header views.
 */
package app.ui.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;
import app.adapters.ChallengesAdapter;
import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.models.InfinityChallenge;
import app.session.AppUtils;
import app.session.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfinityChallengesFragment extends Fragment implements ApiResponseListener {

    public ProgressDialog progressDialog;

    public FragmentActivity activity;
    public SharedPreferences prefs;
    /**
     * Holds the stored "token" preference, or "" when none is saved, and is sent with the request
     * unchanged.
     */
    public String token;
    public TextView emptyText;
    public ProgressBar imageLoader;
    public ImageView banner;
    public RecyclerView challengeList;
    /**
     * Stays null until a response with at least one record arrives, and is replaced by a new list
     * on each such response.
     */
    public ArrayList<InfinityChallenge> challenges;

    public InfinityChallengesFragment() {

    }

    /**
     * An unauthorized code goes to AppUtils.handleSessionExpired. Any other failure shows the server
     * message in a toast and the empty state. In both cases the progress dialog is dismissed.
     */
    @Override
    public void onApiFailure(String api, String msg, String code) {
        // A null code throws NullPointerException here, before the dialog can be dismissed.
        if (code.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
            AppUtils.handleSessionExpired(this.activity);
        } else {
            // The api tag is not checked, so a failure of any request shows the empty state and
            // the server message.
            this.emptyText.setVisibility(View.VISIBLE);
            this.challengeList.setVisibility(View.GONE);
            Toast.makeText(this.activity, msg, Toast.LENGTH_SHORT).show();
        }

        // Placed after both branches, so the dialog is dismissed on session expiry as well as on
        // ordinary failures.
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

    }


    @Override
    public void onApiSuccess(String api, JSONObject response) {
        if (api.equalsIgnoreCase("getdispalyinfinitychallenges")) {

            try {
                // The top-level "data" array is read directly, with no status check. An empty
                // array shows the empty text, and a missing key ends in the catch below.
                JSONArray data = response.getJSONArray("data");
                if (data.length() > 0) {
                    this.challenges = new ArrayList<>();

                    for (int i = 0; i < data.length(); ++i) {
                        String id = data.getJSONObject(i).getString("id");
                        String name = data.getJSONObject(i).getString("name");
                        String lightLanguage = data.getJSONObject(i).getString("light_language");
                        String desc = data.getJSONObject(i).getString("desc");
                        JSONArray challengeLines = data.getJSONObject(i).getJSONArray("challenge");
                        // The description starts with "desc" followed by a blank line when desc is
                        // not empty, and then gains each non-empty challenge line. For example,
                        // desc "Intro" with lines ["A","B"] gives "Intro\n\nA\nB".
                        String description = "";
                        if (AppUtils.isNotEmpty(desc)) {
                            description = desc + "\n\n";
                        }

                        if (challengeLines.length() > 0) {
                            for (int j = 0; j < challengeLines.length(); ++j) {
                                String line = challengeLines.getString(j);
                                if (AppUtils.isNotEmpty(line)) {
                                    // The check is against the array's last index, not the last
                                    // non-empty line. With lines ["A",""], "A" is followed by "\n"
                                    // and the empty line adds nothing, so the result ends in
                                    // "A\n".
                                    if (challengeLines.length() - 1 == j) {
                                        description = description + line;
                                    } else {
                                        description = description + line + "\n";
                                    }
                                }
                            }
                        }

                        // One entry per record, kept in server order.
                        this.challenges.add(new InfinityChallenge(id, name, description, lightLanguage));
                    }

                    this.emptyText.setVisibility(View.GONE);
                    this.challengeList.setVisibility(View.VISIBLE);
                    // A new adapter is bound each time over the freshly built list.
                    ChallengesAdapter adapter = new ChallengesAdapter(this.activity, this.challenges);
                    this.challengeList.setAdapter(adapter);
                } else {
                    this.emptyText.setVisibility(View.VISIBLE);
                    this.challengeList.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                e.getLocalizedMessage();

                this.emptyText.setVisibility(View.VISIBLE);
                this.challengeList.setVisibility(View.GONE);
            }
        }

        // Runs for every tag, so the non-cancelable dialog is closed whatever response arrived.
        try {
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_infinity_challenges, container, false);
        this.activity = this.getActivity();
        this.progressDialog = new ProgressDialog(this.activity, R.style.AppCompatAlertDialogStyle);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("Please Wait...");
        this.progressDialog.setIndeterminate(true);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.token = this.prefs.getString("token", "");
        this.banner = view.findViewById(R.id.imageInfinityChallenges);
        this.imageLoader = view.findViewById(R.id.progressImage);
        this.emptyText = view.findViewById(R.id.txt_Challenges_Not_Found);
        this.challengeList = view.findViewById(R.id.recyclerInfinityChallenges);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false);
        this.challengeList.setLayoutManager(linearLayoutManager);
        this.challengeList.setNestedScrollingEnabled(false);
        // The banner comes from a local drawable, and both callbacks hide imageLoader, so the
        // spinner disappears whether the load succeeds or fails.
        Picasso.get().load(R.drawable.infinity_challenge).into(this.banner, new Callback() {
            @Override
            public void onSuccess() {
                InfinityChallengesFragment.this.imageLoader.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                InfinityChallengesFragment.this.imageLoader.setVisibility(View.GONE);
            }
        });
        // Offline, AppUtils shows its no-internet dialog and no request is sent, so the progress
        // dialog is never shown.
        if (NetworkUtils.isNetworkAvailable(this.activity)) {
            this.progressDialog.show();
            ApiClient.enqueue(
                    ApiClient.getService().fetchAuthorizedUrl(
                            this.token,
                            "api/infinity_challenges"
                    ),
                    "getdispalyinfinitychallenges", this);
        } else {
            AppUtils.showNoInternetDialog(this.activity);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again because the header string below is resolved through the activity's resources.
        this.activity = this.getActivity();
        MainActivity.leftImage.setBackgroundResource(R.drawable.icon_menu);
        MainActivity.headerText.setText(this.activity.getResources().getString(R.string.menu_InfinityChallenges));
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
    }
}
