/*
 * Shows the Contact Us form and checks its fields in a fixed order when Submit is tapped. Once all
 * pass and a network is up, it sends them through ApiClient under the tag "contactus", with this
 * fragment as listener. The progress dialog opens before the request, and both callbacks close it
 * first. Then each reply's text goes to showMessage. onResume sets MainActivity's shared header
 * every time the fragment comes to the front.
 */
package app.ui.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.MainActivity;
import com.rilixtech.widget.countrycodepicker.CountryCodePicker;

import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.session.AppUtils;
import app.session.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Contact Us form ("contactus"): name, category, email, subject, phone with its country code,
 * and message. The server's message is shown in a dialog.
 */
public class CountryPickerHost extends Fragment implements ApiResponseListener {

    /**
     * Set in onCreateView and used by the click handler and both callbacks, so those must not run
     * before the view is created.
     */
    public FragmentActivity activity;
    public ProgressDialog progressDialog;
    public EditText firstNameEdit, lastNameEdit, categoryEdit, emailEdit, subjectEdit, phoneEdit, messageEdit;
    public CountryCodePicker countryCodePicker;
    public RelativeLayout submitButton;

    public CountryPickerHost() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_us, container, false);
        activity = getActivity();

        // Not cancelable, so it stays up until dismissProgress runs in a callback.
        progressDialog = new ProgressDialog(activity, R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);

        firstNameEdit = view.findViewById(R.id.edtFirstName);
        lastNameEdit = view.findViewById(R.id.edtLastName);
        categoryEdit = view.findViewById(R.id.edtCategory);
        emailEdit = view.findViewById(R.id.edtEmail);
        subjectEdit = view.findViewById(R.id.edtSubject);
        countryCodePicker = view.findViewById(R.id.countryCodePicker);
        phoneEdit = view.findViewById(R.id.edtPhone);
        messageEdit = view.findViewById(R.id.edtMessage);
        submitButton = view.findViewById(R.id.rlSubmit);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is closed on every tap, before any check runs.
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(submitButton.getWindowToken(), 0);

                // Values are trimmed here, and isNotEmpty trims again, so a field holding only
                // spaces fails its check.
                String firstName = firstNameEdit.getText().toString().trim();
                String lastName = lastNameEdit.getText().toString().trim();
                String category = categoryEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();
                String subject = subjectEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String message = messageEdit.getText().toString().trim();

                // Only the first failing check shows its toast.
                if (!AppUtils.isNotEmpty(firstName)) {
                    Toast.makeText(activity, "Please enter first name.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNotEmpty(lastName)) {
                    Toast.makeText(activity, "Please enter last name.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNotEmpty(category)) {
                    Toast.makeText(activity, "Please enter category.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isValidEmail(email)) {
                    Toast.makeText(activity, "Please enter valid email.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNotEmpty(subject)) {
                    Toast.makeText(activity, "Please enter subject.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNotEmpty(phone)) {
                    Toast.makeText(activity, "Please enter phone.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNotEmpty(message)) {
                    Toast.makeText(activity, "Please enter message.", Toast.LENGTH_SHORT).show();
                } else if (NetworkUtils.isNetworkAvailable(activity)) {
                    progressDialog.show();
                    // The country code has no plus sign, so one is prepended: code "91" and phone
                    // "9876543210" give "+919876543210". The phone is sent as typed, so a leading
                    // zero is kept.
                    String fullPhone = "+" + countryCodePicker.getSelectedCountryCode() + phone;
                    // The tag "contactus" is what onApiSuccess and onApiFailure check before they
                    // act.
                    ApiClient.enqueue(ApiClient.getService().contactUs(firstName, lastName, category, email, subject, fullPhone, message),
                            "contactus", CountryPickerHost.this);
                } else {
                    AppUtils.showNoInternetDialog(activity);
                }
            }
        });
        return view;
    }

    public void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // Errors from dismissing, such as a window already gone, are swallowed so the callback
            // can go on.
            e.getLocalizedMessage();
        }
    }

    /** Shows the server's message; OK after a sent message leaves the form. */
    public void showMessage(String message, final boolean sent) {
        // Not cancelable, so the user can leave only through OK, which decides whether the form
        // closes.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (sent) {
                    // Pops only when the message was sent; after a refusal or failure the form
                    // stays open with its text.
                    activity.getSupportFragmentManager().popBackStack();
                }
            }
        });
        // The dialog is skipped when the activity is finishing, because showing it on a closing
        // window can throw.
        if (!activity.isFinishing()) {
            builder.create().show();
        }
    }

    @Override
    public void onApiSuccess(String tag, JSONObject response) {
        dismissProgress();
        if (tag.equalsIgnoreCase("contactus")) {
            try {
                // status is read as a string and only "true" (any case) counts as sent. If
                // "status" or "message" is missing, the JSONException is printed and no dialog
                // appears, although the progress dialog is already closed.
                String status = response.getString("status");
                showMessage(response.getString("message"), status.equalsIgnoreCase("true"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onApiFailure(String tag, String message, String status) {
        dismissProgress();
        if (tag.equalsIgnoreCase("contactus")) {
            // The failure text may hold HTML from the server and is turned into plain text. status
            // is not checked, so every failure is shown the same way and keeps the form open.
            showMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY).toString(), false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header and buttons belong to MainActivity and are shared, so they are set again on
        // each resume.
        MainActivity.headerText.setText("Contact Us");
        MainActivity.homeLayout.setVisibility(View.VISIBLE);
        MainActivity.addButton.setVisibility(View.GONE);
    }
}
