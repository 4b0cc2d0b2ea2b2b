/*
 * Lists the user's memberships from "api/getsubscriptionlist" and refreshes them after a cancel
 * request. onCreateView hides the shimmer list, builds a non-cancelable progress dialog and reads
 * the stored token. When online, it posts a zero-delay Runnable that enqueues the list request
 * tagged "GetMembershipList". onApiSuccess parses that response into Membership objects and binds
 * a MembershipAdapter, which receives this fragment as both listener and callback. A success
 * tagged "MembershipCancel" requests the list again. onApiFailure sends an expired session to
 * AppUtils, shows the empty state when the list fails, and shows a toast when a cancel fails.
 */
package app.ui.fragments;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;
import app.adapters.MembershipAdapter;
import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.models.Membership;
import app.session.AppUtils;
import app.session.NetworkUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same instance is passed to MembershipAdapter as both its MembershipListener and its
 * MembershipCallback.
 */
public class MembershipFragment extends Fragment implements ApiResponseListener, MembershipAdapter.MembershipListener, MembershipAdapter.MembershipCallback {

    public ProgressDialog progressDialog;

    public FragmentActivity activity;
    public SharedPreferences prefs;
    public String token;
    /**
     * The list's visibility is switched through this container rather than through membershipList
     * itself.
     */
    public RelativeLayout membershipContainer;
    public TextView emptyText;
    public RecyclerView membershipList;
    public ShimmerRecyclerView shimmerList;

    public MembershipFragment() {

    }

    @Override
    public void onApiFailure(String api, String message, String code) {
        // A null code throws NullPointerException here, before the dialog is dismissed.
        if (code.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)) {
            AppUtils.handleSessionExpired(this.activity);
        } else {
            if (api.equalsIgnoreCase("GetMembershipList")) {
                this.emptyText.setVisibility(View.VISIBLE);
                this.membershipContainer.setVisibility(View.GONE);
            } else if (api.equalsIgnoreCase("MembershipCancel")) {
                // The "" + message concatenation turns a null message into the text "null" instead
                // of throwing.
                Toast.makeText(this.activity, "" + message, Toast.LENGTH_SHORT).show();
            }
        }

        // Runs after every failure, including session expiry and unknown tags, so the dialog never
        // stays up after a failed request.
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

        if (api.equalsIgnoreCase("GetMembershipList")) {

            try {
                String status = response.getString("status");
                // Only a status of "true", matched ignoring case, is parsed. Any other value shows
                // the empty text.
                if (status.equalsIgnoreCase("true")) {

                    ArrayList<Membership> memberships = new ArrayList<>();
                    JSONArray data = response.getJSONArray("data");

                    // Each record must carry all 18 keys. One missing key throws JSONException and
                    // discards every membership parsed so far.
                    for (int i = 0; i < data.length(); ++i) {
                        String levelId = data.getJSONObject(i).getString("level_id");
                        String levelName = data.getJSONObject(i).getString("level_name");
                        String billingSchedule = data.getJSONObject(i).getString("billing_schedule");
                        String subscriptionId = data.getJSONObject(i).getString("subscription_id");
                        String description = data.getJSONObject(i).getString("description");
                        String expirationNumber = data.getJSONObject(i).getString("expiration_number");
                        String expirationPeriod = data.getJSONObject(i).getString("expiration_period");
                        String initialPayment = data.getJSONObject(i).getString("initial_payment");
                        String billingAmount = data.getJSONObject(i).getString("billing_amount");
                        String cycleNumber = data.getJSONObject(i).getString("cycle_number");
                        String cyclePeriod = data.getJSONObject(i).getString("cycle_period");
                        String billingLimit = data.getJSONObject(i).getString("billing_limit");
                        String trialAmount = data.getJSONObject(i).getString("trial_amount");
                        String trialLimit = data.getJSONObject(i).getString("trial_limit");
                        String codeId = data.getJSONObject(i).getString("code_id");
                        String itemStatus = data.getJSONObject(i).getString("status");
                        String startDate = data.getJSONObject(i).getString("startdate");
                        String expiration = data.getJSONObject(i).getString("expiration");
                        memberships.add(new Membership(levelId, levelName, billingSchedule, subscriptionId, description, expirationNumber, expirationPeriod, initialPayment, billingAmount, cycleNumber, cyclePeriod, billingLimit, trialAmount, trialLimit, codeId, itemStatus, startDate, expiration));
                    }

                    // An empty "data" array passes the status check but shows the empty text here.
                    if (memberships.size() > 0) {
                        this.emptyText.setVisibility(View.GONE);
                        this.membershipContainer.setVisibility(View.VISIBLE);
                        MembershipAdapter adapter = new MembershipAdapter(this.activity, memberships, this, this);
                        this.membershipList.setAdapter(adapter);
                    } else {
                        this.emptyText.setVisibility(View.VISIBLE);
                        this.membershipContainer.setVisibility(View.GONE);
                    }
                } else {
                    this.emptyText.setVisibility(View.VISIBLE);
                    this.membershipContainer.setVisibility(View.GONE);
                }
            } catch (JSONException e) {

                e.printStackTrace();

                e.getLocalizedMessage();

                this.emptyText.setVisibility(View.VISIBLE);
                this.membershipContainer.setVisibility(View.GONE);

            }

            // This dismissal sits inside the list branch only. After a "MembershipCancel" success,
            // a dialog that is showing stays up until the follow-up list request succeeds or
            // fails.
            try {

                if (this.progressDialog != null && this.progressDialog.isShowing()) {
                    this.progressDialog.dismiss();
                }

            } catch (Exception e) {

                e.getLocalizedMessage();

            }
        } else if (api.equalsIgnoreCase("MembershipCancel")) {

            // The reload reuses the "GetMembershipList" tag, so its response goes through the
            // parsing branch above and rebuilds the adapter.
            ApiClient.enqueue(
                    ApiClient.getService().fetchAuthorizedUrl(
                            this.token,
                            "api/getsubscriptionlist"
                    ),
                    "GetMembershipList", this);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_account, container, false);
        this.activity = this.getActivity();
        this.shimmerList = view.findViewById(R.id.shimmer_recycler_view);
        // The shimmer list is hidden at once, and the progress dialog serves as the loading
        // indicator instead.
        this.shimmerList.setVisibility(View.GONE);
        this.progressDialog = new ProgressDialog(this.activity, R.style.AppCompatAlertDialogStyle);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("Please Wait...");
        this.progressDialog.setIndeterminate(true);
        this.prefs = PreferenceManager.getDefaultSharedPreferences(this.activity);
        this.token = this.prefs.getString("token", "");
        this.emptyText = view.findViewById(R.id.txt_MembershipList_Not_Found);
        this.membershipContainer = view.findViewById(R.id.relativeMembershipList);
        this.membershipList = view.findViewById(R.id.recyclerMembershipList);
        this.membershipList.setHasFixedSize(true);
        this.membershipList.setNestedScrollingEnabled(false);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity, LinearLayoutManager.VERTICAL, false);
        this.membershipList.setLayoutManager(linearLayoutManager);
        if (NetworkUtils.isNetworkAvailable(this.activity)) {
            this.progressDialog.show();
            (new Handler()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ApiClient.enqueue(ApiClient.getService().fetchAuthorizedUrl(MembershipFragment.this.token, "api/getsubscriptionlist"), "GetMembershipList", MembershipFragment.this);
                }
            }, 0);
        } else {
            // Offline, both the AppUtils no-internet dialog and the inline message are shown, and
            // no request is sent, so the progress dialog is never opened.
            AppUtils.showNoInternetDialog(this.activity);
            this.emptyText.setVisibility(View.VISIBLE);
            this.emptyText.setText("No Internet Connection");
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header string is resolved through the fragment's own resources, so this method does
        // not depend on the activity field.
        MainActivity.headerText.setText(this.getResources().getString(R.string.menu_MyAccount));
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
    }
}
