/*
 * Collects card details from a card widget and sends them with the saved token and levelId through
 * ApiClient as a "MembershipSelect" subscription change. A reply whose status is "true" pops this
 * fragment off the back stack. Any other status shows the reply's message in a toast, and a failed
 * call shows the response text in an alert. Both callbacks close the progress dialog that the
 * submit tap opened.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.session.AppUtils;
import app.session.NetworkUtils;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;
import com.stripe.android.model.Card;
import com.stripe.android.view.CardMultilineWidget;

import org.json.JSONException;
import org.json.JSONObject;

import common.helpers.EditTextHelper;
import androidx.preference.PreferenceManager;

public class MembershipSelectFragment extends Fragment implements ApiResponseListener {

    public ProgressDialog progressDialog;
    public FragmentActivity activity;
    public SharedPreferences prefs;
    public String token = "";
    /**
     * Only the one-argument constructor sets this. With the empty constructor it stays null.
     */
    public String levelId;
    public RelativeLayout submitLayout;
    public CardMultilineWidget cardWidget;

    public MembershipSelectFragment(){
    }

    public MembershipSelectFragment(String levelId){
        this.levelId = levelId;
    }

    @Override
    public void onApiFailure(String apiMethodName, String response, String status) {
        if(status.equalsIgnoreCase(AppUtils.SESSION_EXPIRED)){
            AppUtils.handleSessionExpired(activity);
        }
        else {
            if(apiMethodName.equalsIgnoreCase("MembershipSelect")){
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity);
                // Html.fromHtml turns the server's HTML into styled text, and toString keeps only
                // the characters, so "<b>Card declined</b>" is shown as "Card declined".
                alertDialogBuilder.setMessage(EditTextHelper.newStringBuilder("").append(Html.fromHtml(response, Html.FROM_HTML_MODE_LEGACY)).toString()).setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog alert = alertDialogBuilder.create();
                // The alert is skipped when the activity is finishing, and any exception from show
                // is swallowed so the callback still reaches the dialog cleanup.
                if (!activity.isFinishing()) {
                    try {
                        alert.show();
                    } catch (Exception ex) {
                        ex.getLocalizedMessage();
                    }
                }
            }
        }
        try{
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }
    }

    @Override
    public void onApiSuccess(String apiMethodName, JSONObject response) {
        if(apiMethodName.equalsIgnoreCase("MembershipSelect")){
            try {
                String status = response.getString("status");
                String message = response.getString("message");
                if (status.equalsIgnoreCase("true")) {
                    // Returns to the previous screen once the server accepts the change.
                    activity.getSupportFragmentManager().popBackStack();
                } else {
                    Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        try{
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        } catch (Exception ex) {
            ex.getLocalizedMessage();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_memborship_select, container, false);

        activity = getActivity();
        prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        token = prefs.getString("token", "");

        progressDialog = new ProgressDialog(activity,R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);

        submitLayout = view.findViewById(R.id.relativeSubmit);
        cardWidget = view.findViewById(R.id.cardMultiLineWidget);
        // Only number, expiry and CVC are asked for. No postal code is collected.
        cardWidget.setShouldShowPostalCode(false);

        submitLayout.setOnClickListener(v -> {
            // The keyboard is closed on every tap, even when the card turns out invalid or there
            // is no network.
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(submitLayout.getWindowToken(), 0);

            if (NetworkUtils.isNetworkAvailable(activity)){
                // getCard gives null when the entered details are not a complete, valid card. The
                // tap then ends here with no message.
                Card cardToSave = cardWidget.getCard();
                if (cardToSave != null) {
                    String brand = cardToSave.getBrand().getDisplayName();
                    String cardNumber = cardToSave.getNumber();
                    // Expiry parts go as plain decimal strings, so month 7 becomes "7" with no
                    // leading zero.
                    String expMonth = String.valueOf(cardToSave.getExpMonth());
                    String expYear = String.valueOf(cardToSave.getExpYear());
                    String cardCvc = cardToSave.getCvc();

                    progressDialog.show();

                    // The reply comes back to this fragment under the name "MembershipSelect",
                    // which both callbacks check.
                    ApiClient.enqueue(ApiClient.getService().changeSubscription(token, levelId ,
                            brand, cardNumber,expMonth, expYear, cardCvc), "MembershipSelect", this);
                }
            } else {
                AppUtils.showNoInternetDialog(activity);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.headerText.setText("Update Membership");
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
    }
}
