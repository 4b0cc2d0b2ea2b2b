/*
 * Checks the sign-up form in a set order. When every check passes and a network is available, it
 * sends all twenty field values, the literal "0" and the device token as one request tagged
 * "register_user". The activity is its own ApiResponseListener: onApiSuccess and onApiFailure
 * first dismiss the progress dialog. Then, for that tag, they show the server's message in a
 * non-cancellable alert, but only while the activity is not finishing. onPause also dismisses the
 * progress dialog, so it is not left on screen.
 */
package com.cyvolia.infinityapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvolia.infinityapp.R;

import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.session.AppUtils;
import app.session.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-up form for "register_user": account, billing address, card and membership level. A status
 * "true" reply shows the server's message and goes back to sign in.
 */
public class RegistrationActivity extends AppCompatActivity implements ApiResponseListener {

    /**
     * One field per form input, bound in onCreate and read, trimmed, each time the register button
     * is clicked.
     */
    public EditText usernameEdit, passwordEdit, confirmPasswordEdit, emailEdit, confirmEmailEdit,
            firstNameEdit, lastNameEdit, address1Edit, address2Edit, cityEdit, stateEdit, zipCodeEdit,
            countryEdit, phoneEdit, cardTypeEdit, cardNumberEdit, expMonthEdit, expYearEdit, cvvEdit, levelEdit;
    public RelativeLayout registerButton;
    /**
     * Created once in onCreate, shown only when a request is sent, and closed through
     * dismissProgress.
     */
    public ProgressDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setStatusBarColor(this, getResources().getColor(R.color.color_header));
        setContentView(R.layout.activity_registration);
        progressDialog = new ProgressDialog(this, R.style.AppCompatAlertDialogStyle);
        // Not cancellable, so the user cannot close it with back or an outside touch while the
        // request runs; only dismissProgress closes it.
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);

        usernameEdit = findViewById(R.id.edtUsername);
        passwordEdit = findViewById(R.id.edtPassword);
        confirmPasswordEdit = findViewById(R.id.edtConfirmPassword);
        emailEdit = findViewById(R.id.edtEmail);
        confirmEmailEdit = findViewById(R.id.edtConfirmEmail);
        firstNameEdit = findViewById(R.id.edtFirstName);
        lastNameEdit = findViewById(R.id.edtLastName);
        address1Edit = findViewById(R.id.edtAddress1);
        address2Edit = findViewById(R.id.edtAddress2);
        cityEdit = findViewById(R.id.edtCity);
        stateEdit = findViewById(R.id.edtState);
        zipCodeEdit = findViewById(R.id.edtZipCode);
        countryEdit = findViewById(R.id.edtCountry);
        phoneEdit = findViewById(R.id.edtPhone);
        cardTypeEdit = findViewById(R.id.edtCardType);
        cardNumberEdit = findViewById(R.id.edtCardNumber);
        expMonthEdit = findViewById(R.id.edtExpMonth);
        expYearEdit = findViewById(R.id.edtExpYear);
        cvvEdit = findViewById(R.id.edtCVV);
        levelEdit = findViewById(R.id.edtLevel);
        registerButton = findViewById(R.id.rlRegister);

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the soft keyboard before the form is checked, using the button's window
                // token.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(registerButton.getWindowToken(), 0);

                // Every value is trimmed, so a field holding only spaces counts as empty, and "
                // pass1 " is both checked and sent as "pass1".
                String username = usernameEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString().trim();
                String confirmPassword = confirmPasswordEdit.getText().toString().trim();
                String email = emailEdit.getText().toString().trim();
                String confirmEmail = confirmEmailEdit.getText().toString().trim();
                String firstName = firstNameEdit.getText().toString().trim();
                String lastName = lastNameEdit.getText().toString().trim();
                String address1 = address1Edit.getText().toString().trim();
                String address2 = address2Edit.getText().toString().trim();
                String city = cityEdit.getText().toString().trim();
                String state = stateEdit.getText().toString().trim();
                String zipCode = zipCodeEdit.getText().toString().trim();
                String country = countryEdit.getText().toString().trim();
                String phone = phoneEdit.getText().toString().trim();
                String cardType = cardTypeEdit.getText().toString().trim();
                String cardNumber = cardNumberEdit.getText().toString().trim();
                String expMonth = expMonthEdit.getText().toString().trim();
                String expYear = expYearEdit.getText().toString().trim();
                String cvv = cvvEdit.getText().toString().trim();
                String level = levelEdit.getText().toString().trim();

                // Only the first failing check shows its toast. Address line 2 may stay empty.
                if (!AppUtils.isNotEmpty(username)) {
                    Toast.makeText(RegistrationActivity.this, "Please enter username.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNotEmpty(password)) {
                    Toast.makeText(RegistrationActivity.this, "Please enter password.", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(confirmPassword)) {
                    Toast.makeText(RegistrationActivity.this, "Passwords do not match.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isValidEmail(email)) {
                    Toast.makeText(RegistrationActivity.this, "Please enter valid email.", Toast.LENGTH_SHORT).show();
                } else if (!email.equals(confirmEmail)) {
                    Toast.makeText(RegistrationActivity.this, "Email addresses do not match.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNotEmpty(firstName) || !AppUtils.isNotEmpty(lastName)) {
                    Toast.makeText(RegistrationActivity.this, "Please enter first and last name.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNotEmpty(address1) || !AppUtils.isNotEmpty(city) || !AppUtils.isNotEmpty(state)
                        || !AppUtils.isNotEmpty(zipCode) || !AppUtils.isNotEmpty(country)) {
                    Toast.makeText(RegistrationActivity.this, "Please enter your address.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNotEmpty(phone)) {
                    Toast.makeText(RegistrationActivity.this, "Please enter phone.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNotEmpty(cardType) || !AppUtils.isNotEmpty(cardNumber) || !AppUtils.isNotEmpty(expMonth)
                        || !AppUtils.isNotEmpty(expYear) || !AppUtils.isNotEmpty(cvv)) {
                    Toast.makeText(RegistrationActivity.this, "Please enter card details.", Toast.LENGTH_SHORT).show();
                } else if (!AppUtils.isNotEmpty(level)) {
                    Toast.makeText(RegistrationActivity.this, "Please enter membership level.", Toast.LENGTH_SHORT).show();
                } else if (NetworkUtils.isNetworkAvailable(RegistrationActivity.this)) {
                    // Shown before the request is enqueued; both reply handlers dismiss it.
                    progressDialog.show();
                    // Arguments follow registerUser's parameter order, and the confirmation values
                    // are sent as well; the tag passed here is what both reply handlers match.
                    ApiClient.enqueue(ApiClient.getService().registerUser(username, password, confirmPassword, email, confirmEmail,
                            firstName, lastName, address1, address2, city, state, zipCode, country, phone,
                            cardType, cardNumber, expMonth, expYear, cvv, level, "0", AppUtils.deviceToken),
                            "register_user", RegistrationActivity.this);
                } else {
                    // Offline, no request is made and the progress dialog was never shown.
                    AppUtils.showNoInternetDialog(RegistrationActivity.this);
                }
            }
        });
    }

    /**
     * Closes the progress dialog only if it exists and is showing, so repeated calls, such as a
     * reply followed by onPause, do nothing more. Any exception from dismiss is caught and
     * dropped.
     */
    public void dismissProgress() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.getLocalizedMessage();
        }
    }

    @Override
    public void onApiSuccess(String tag, JSONObject response) {
        // Dismissed before the tag check, so a reply with any tag clears the progress dialog.
        dismissProgress();
        // The tag is matched ignoring case; replies with other tags do nothing further.
        if (tag.equalsIgnoreCase("register_user")) {
            try {
                // If either key is missing, getString throws, the catch below only prints the
                // trace, and no dialog appears.
                final String status = response.getString("status");
                String message = response.getString("message");
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Only a created account goes back to sign in; otherwise the form stays.
                        if (status.equalsIgnoreCase("true")) {
                            Intent intent = new Intent(RegistrationActivity.this, LoginActivity.class);
                            // With CLEAR_TOP, any activities above an existing LoginActivity in
                            // the task are cleared, and finish() removes this screen either way.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }
                    }
                });
                // The reply can arrive after the activity has started finishing, and in that case
                // no dialog is shown.
                if (!isFinishing()) {
                    builder.create().show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onApiFailure(String tag, String message, String status) {
        // The status argument is not used here; only the message is shown.
        dismissProgress();
        if (tag.equalsIgnoreCase("register_user")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // The message is parsed as HTML and reduced to plain text, so "<b>Card declined</b>"
            // shows as "Card declined".
            builder.setMessage(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY).toString()).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            if (!isFinishing()) {
                builder.create().show();
            }
        }
    }

    @Override
    public void onPause() {
        // Closes the progress dialog when the screen leaves the foreground. A reply that arrives
        // later still calls dismissProgress, which then does nothing.
        super.onPause();
        dismissProgress();
    }
}
