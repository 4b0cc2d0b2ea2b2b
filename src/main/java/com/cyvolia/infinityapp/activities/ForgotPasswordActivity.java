/*
 * Resets a forgotten password in two steps. The send button hides the keyboard and checks that the
 * email field is filled and then that it is well formed, showing an error on the input layout for
 * the first rule that fails. A reply with status "true" reveals a panel that holds the OTP and new
 * password fields; the close icon clears those fields and hides the panel. The submit button
 * checks the panel's fields in order and sends them with the email stored by the last send click.
 * A dialog shows the reset reply's message, and its OK button opens LoginActivity and finishes
 * this one. The shared progress dialog is shown before each request and closed in every callback
 * and in onPause.
 */
package com.cyvolia.infinityapp.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.cyvolia.infinityapp.R;

import app.api.ApiClient;
import app.api.ApiResponseListener;
import app.session.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two-step password reset. Step one sends the email address ("forgot_pass_email_send"). Step two
 * sends the OTP and the new password with the same email ("forgot_pass_reset_password"). Replies
 * come back through onApiFailure or onApiSuccess, keyed by those strings.
 */
public class ForgotPasswordActivity extends AppCompatActivity implements ApiResponseListener {

    public EditText emailEdit, otpEdit, newPasswordEdit, confirmPasswordEdit;
    public TextView loginTextView;
    public TextInputLayout emailLayout;
    public RelativeLayout sendButtonLayout, membersViewLayout, submitButtonLayout;
    public LinearLayout slidingDrawerLayout;
    public ImageView closeImage;
    public ProgressDialog progressDialog;
    /**
     * email is assigned on every send click before validation, and submit later sends whatever
     * value it holds at that moment.
     */
    public String email = "", otp = "", newPassword = "", confirmPassword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        AppUtils.setStatusBarColor(this,getResources().getColor(R.color.color_header));
        // The dialog can't be cancelled by the user; it closes only through a callback or onPause.
        progressDialog = new ProgressDialog(this,R.style.AppCompatAlertDialogStyle);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("Please Wait...");
        progressDialog.setIndeterminate(true);

        emailLayout = findViewById(R.id.tilEmail);
        emailEdit = findViewById(R.id.edtEmail);
        sendButtonLayout = findViewById(R.id.rlSend);
        loginTextView = findViewById(R.id.tvLogin);
        String loginBackContent = "BACK TO SIGN IN PAGE";
        SpannableString loginBackSpannableString = new SpannableString(loginBackContent);
        // The underline spans the whole text, from index 0 to its length, with no span flags.
        loginBackSpannableString.setSpan(new UnderlineSpan(), 0, loginBackContent.length(), 0);
        loginTextView.setText(loginBackSpannableString);

        membersViewLayout = findViewById(R.id.relEditMembersView);
        // The reset panel stays hidden until the email step succeeds and the user taps OK.
        membersViewLayout.setVisibility(View.GONE);
        slidingDrawerLayout = findViewById(R.id.linSlidingDrawer);
        closeImage = findViewById(R.id.ivClose);
        otpEdit = findViewById(R.id.edtOTP);
        newPasswordEdit = findViewById(R.id.edtNewPassword);
        confirmPasswordEdit = findViewById(R.id.edtConfirmPassword);
        submitButtonLayout = findViewById(R.id.rlSubmit);

        submitButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Values are trimmed, so a field holding only spaces counts as empty, and spaces
                // at either end of a password are not sent.
                otp = otpEdit.getText().toString().trim();
                newPassword = newPasswordEdit.getText().toString().trim();
                confirmPassword = confirmPasswordEdit.getText().toString().trim();

                // Checks run in order, and only the first failure shows a toast. For example, OTP
                // "1234", new "abc" and confirm "Abc" pass the empty checks but fail the
                // case-sensitive match.
                if (otp.equalsIgnoreCase(""))
                {
                    Toast.makeText(ForgotPasswordActivity.this, "Enter OTP", Toast.LENGTH_SHORT).show();
                }
                else if (newPassword.equalsIgnoreCase(""))
                {
                    Toast.makeText(ForgotPasswordActivity.this, "Enter new password", Toast.LENGTH_SHORT).show();
                }
                else if (confirmPassword.equalsIgnoreCase(""))
                {
                    Toast.makeText(ForgotPasswordActivity.this, "Enter confirm password", Toast.LENGTH_SHORT).show();
                }
                else if (!newPassword.equals(confirmPassword))
                {
                    Toast.makeText(ForgotPasswordActivity.this, "Password done not match", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    //reset_password

                    progressDialog.show();
                    // Both steps report back to this activity under the type string given here.
                    ApiClient.enqueue(ApiClient.getService().resetPassword(otp,email, newPassword, confirmPassword), "forgot_pass_reset_password", ForgotPasswordActivity.this);
                }
            }
        });

        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing clears the three panel fields but not the email, so a later successful
                // send reopens the panel empty.
                otpEdit.setText("");
                newPasswordEdit.setText("");
                confirmPasswordEdit.setText("");
                // One animation instance is started on both the drawer and the panel before each
                // is set to GONE.
                Animation slideInDownAnimation = AnimationUtils.loadAnimation(ForgotPasswordActivity.this, R.anim.slide_out_down);
                slidingDrawerLayout.startAnimation(slideInDownAnimation);
                slidingDrawerLayout.setVisibility(View.GONE);
                membersViewLayout.startAnimation(slideInDownAnimation);
                membersViewLayout.setVisibility(View.GONE);
            }
        });

        sendButtonLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The keyboard is hidden before validation so the error text and the dialog are
                // not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(sendButtonLayout.getWindowToken(), 0);

                boolean loginValidateOK = true;

                // The trimmed text is stored before any check, so a value that then fails
                // validation still replaces the earlier one.
                email = emailEdit.getText().toString().trim();

                // An empty field fails first. Padding uses dimen onezero left and right; the top
                // is eight while an error shows and two once the field is valid.
                if (emailEdit.getText().toString().trim().isEmpty())
                {
                    emailLayout.setError("Please enter email.");
                    emailLayout.setPadding((int) getResources().getDimension(R.dimen.onezero), (int) getResources().getDimension(R.dimen.eight), (int) getResources().getDimension(R.dimen.onezero), (int) getResources().getDimension(R.dimen.eight));
                    loginValidateOK = false;
                }
                else
                {
                    emailLayout.setPadding((int) getResources().getDimension(R.dimen.onezero), (int) getResources().getDimension(R.dimen.two), (int) getResources().getDimension(R.dimen.onezero), (int) getResources().getDimension(R.dimen.eight));
                    // Turning the error off removes the message left from an earlier failed
                    // attempt.
                    emailLayout.setErrorEnabled(false);
                }

                if (!loginValidateOK)
                {
                    return;
                }

                if (loginValidateOK)
                {
                    // The format check runs only once the field is non-empty. For example, ""
                    // stops at the first message, and "abc" fails here if AppUtils.isValidEmail
                    // rejects it.
                    if (!AppUtils.isValidEmail(emailEdit.getText().toString().trim()))
                    {
                        emailLayout.setError("Please enter valid email.");
                        emailLayout.setPadding((int) getResources().getDimension(R.dimen.onezero), (int) getResources().getDimension(R.dimen.eight), (int) getResources().getDimension(R.dimen.onezero), (int) getResources().getDimension(R.dimen.eight));
                        loginValidateOK = false;
                    }
                    else
                    {
                        emailLayout.setPadding((int) getResources().getDimension(R.dimen.onezero), (int) getResources().getDimension(R.dimen.two), (int) getResources().getDimension(R.dimen.onezero), (int) getResources().getDimension(R.dimen.eight));
                        emailLayout.setErrorEnabled(false);
                    }
                }

                if (!loginValidateOK)
                {
                    return;
                }

                // The request goes out only after both checks pass; the dialog blocks further taps
                // until a callback closes it.
                progressDialog.show();
                ApiClient.enqueue(ApiClient.getService().forgotPassword(email), "forgot_pass_email_send", ForgotPasswordActivity.this);
            }
        });

        loginTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(loginTextView.getWindowToken(), 0);
                // CLEAR_TOP and CLEAR_TASK are set on the intent, and finish() ends this screen
                // after starting LoginActivity.
                Intent mainIntent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(mainIntent);
                finish();
            }
        });

    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // If the activity pauses mid-request, the dialog is closed here; the later callback
            // finds it not showing and skips its own dismiss.
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }
    }

    @Override
    public void onApiFailure(String type, String responseString, String strErrorMsg) {

        try {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }

        // For either step, a failure shows the response text in a dialog that can't be cancelled,
        // whose OK only closes it, so the user stays on the current step. Other types only close
        // the progress dialog.
        if (type.equalsIgnoreCase("forgot_pass_email_send"))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
            // Appending the Spanned result of fromHtml to a StringBuilder and calling toString
            // keeps only its characters and drops any styling.
            builder.setMessage(new StringBuilder("")
                            .append(Html.fromHtml(responseString, Html.FROM_HTML_MODE_LEGACY))
                            .toString())
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();

        }
        else if (type.equalsIgnoreCase("forgot_pass_reset_password"))
        {
            AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
            builder.setMessage(new StringBuilder("")
                            .append(Html.fromHtml(responseString, Html.FROM_HTML_MODE_LEGACY))
                            .toString())
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();

        }



    }

    @Override
    public void onApiSuccess(String type, JSONObject response) {
        try {
            if (progressDialog != null && progressDialog.isShowing())
            {
                progressDialog.dismiss();
            }
        } catch (Exception exception) {
            exception.getLocalizedMessage();
        }

        // For the email step, only status "true" (any case) opens the reset panel after OK, for the
        // code the server sent. Any other status shows the message and stays here.
        if (type.equalsIgnoreCase("forgot_pass_email_send"))
        {
            try {
                // Status and message are both read before branching, so a missing key throws, is
                // caught below, and shows no dialog.
                String status = response.getString("status");
                String message = response.getString("message");

                if (status.equalsIgnoreCase("true"))
                {
                    // The dialog can't be cancelled, so its OK button is the only path that makes
                    // the reset panel visible.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
                    builder.setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    membersViewLayout.setVisibility(View.VISIBLE);
                                    slidingDrawerLayout.setVisibility(View.VISIBLE);
                                }
                            });
                    builder.create().show();
                }
                else
                {
                    AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
                    builder.setMessage(message)
                            .setCancelable(false)
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
                    builder.create().show();
                }

            }catch (Exception jsone)
            {
                jsone.printStackTrace();
                jsone.getLocalizedMessage();
            }
        }
        else if (type.equalsIgnoreCase("forgot_pass_reset_password"))
        {
            try {
                // The reset reply's status is not read. Any reply that has a message shows it, and
                // OK then clears back to LoginActivity and finishes this screen.
                String message = response.getString("message");

                final AlertDialog.Builder builder = new AlertDialog.Builder(ForgotPasswordActivity.this);
                builder.setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                Intent mainIntent = new Intent(ForgotPasswordActivity.this, LoginActivity.class);
                                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(mainIntent);
                                finish();
                            }
                        });
                builder.create().show();

            }catch (JSONException jsone)
            {
                jsone.printStackTrace();
                jsone.getLocalizedMessage();
            }
        }

    }
}
