/*
 * Sign-in screen for challenges that collects a name and an email. It checks that both are filled
 * in and that the email is well formed, then sends them as encoded query parameters to a URL taken
 * from a string resource. A successful reply sets the preference flag "isSignInChallenges" and
 * replaces this fragment with DisplayFullListFragment, passing the same userName, sourceTag and
 * titleText. Skip delegates to the home control of MainActivity, and tapping the shared header
 * opens LoginActivity. onResume and onDestroy toggle static views of MainActivity.
 */
package app.ui.fragments;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.material.textfield.TextInputLayout;
import com.cyvolia.infinityapp.R;
import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.api.ApiClient;
import app.session.AppUtils;
import app.session.NetworkUtils;
import common.helpers.EditTextHelper;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SignInFragment extends Fragment {

    public TextInputLayout nameLayout, emailLayout;
    public EditText nameEditText, emailEditText;
    public Button skipButton, beginJourneyButton;
    public ProgressBar progressBar;
    public FragmentActivity hostActivity;
    public SharedPreferences prefs;
    /**
     * The empty-string defaults last only when no arguments were set; otherwise onCreateView
     * replaces them with the argument values.
     */
    public String userName, sourceTag = "", titleText = "";

    public SignInFragment() {
    }

    public SignInFragment(String userName, String sourceTag, String titleText) {
        this.userName = userName;
        this.sourceTag = sourceTag;
        this.titleText = titleText;
        // Kept in the arguments too: a fragment the system recreates gets only those back.
        Bundle arguments = new Bundle();
        arguments.putString("userName", userName);
        arguments.putString("sourceTag", sourceTag);
        arguments.putString("titleText", titleText);
        setArguments(arguments);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootview = inflater.inflate(R.layout.fragment_sign_in_challenges, container, false);
        if (getArguments() != null) {
            userName = getArguments().getString("userName");
            sourceTag = getArguments().getString("sourceTag");
            titleText = getArguments().getString("titleText");
        }
        hostActivity = getActivity();
        nameLayout = rootview.findViewById(R.id.edt_Name);
        emailLayout = rootview.findViewById(R.id.edt_Email);
        nameEditText = rootview.findViewById(R.id.edtName);
        emailEditText = rootview.findViewById(R.id.edtEmail);
        beginJourneyButton = rootview.findViewById(R.id.btn_being_journey);
        skipButton = rootview.findViewById(R.id.btn_skip_signin);
        progressBar = rootview.findViewById(R.id.progressbarLazy);
        prefs = PreferenceManager.getDefaultSharedPreferences(hostActivity);

        beginJourneyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: name not blank, email not blank, then email format. The
                // first failure returns, so only one error is shown per tap.
                if (!validateField(nameEditText, nameLayout, "Please enter name"))
                    return;
                else if (!validateField(emailEditText, emailLayout, "Please enter email"))
                    return;
                else {
                    if (!isValidEmail(emailEditText, emailLayout))
                        return;
                }
                String nameString = EditTextHelper.getTrimmedText(nameEditText);
                String emailString = EditTextHelper.getTrimmedText(emailEditText);
                // Uri.encode escapes each value; for example, the name "Ann Lee" is sent as
                // "Ann%20Lee".
                String zapierUrl = getString(R.string.challenge_lead_url) + "?name=" + Uri.encode(nameString)
                        + "&email=" + Uri.encode(emailString);

                // Call API
                if (NetworkUtils.isNetworkAvailable(hostActivity)) {
                    progressBar.setVisibility(View.VISIBLE);
                    Call<ResponseBody> apiCall = ApiClient.getService().fetchByUrl(zapierUrl);
                    apiCall.enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            // A non-2xx response hides the progress bar and says so, as a failure does.
                            progressBar.setVisibility(View.GONE);
                            if (response.isSuccessful()) {
                                // Code for success
                                SharedPreferences.Editor editor = prefs.edit();
                                // The flag is written to the default preferences with apply, which
                                // saves asynchronously.
                                editor.putBoolean("isSignInChallenges", true);
                                editor.apply();
                                // Replace fragment
                                DisplayFullListFragment displayFullListFragment = new DisplayFullListFragment(userName, sourceTag, titleText);
                                FragmentManager fragmentManager = hostActivity.getSupportFragmentManager();
                                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                                // Replacing this fragment and adding the change to the back stack
                                // lets Back return to this screen.
                                fragmentTransaction.replace(R.id.fragment_container, displayFullListFragment);
                                fragmentTransaction.addToBackStack(null);
                                fragmentTransaction.commit();
                                // The toast shows after the transaction is committed.
                                Toast.makeText(hostActivity, "Data saved", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(hostActivity, "something went wrong", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Network or parse failure: the toast tells the user.
                            progressBar.setVisibility(View.GONE);
                            Toast.makeText(hostActivity, "something went wrong", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    // When offline, only the dialog is shown and no request is made.
                    AppUtils.showNoInternetDialog(hostActivity);
                }
            }
        });

        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skip has no logic of its own; it runs whatever click handler the shared home
                // layout has.
                MainActivity.homeLayout.performClick();
            }
        });

        // setOnClickListener replaces any earlier listener on the shared header, and nothing in
        // this class removes this one.
        MainActivity.mainHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(hostActivity, LoginActivity.class);
                startActivity(intent);
            }
        });

        return rootview;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The activity reference is refreshed on each resume.
        hostActivity = getActivity();
        MainActivity.headerText.setText(titleText);
        // Home and add are hidden and the sign-in image is shown while this screen is visible;
        // onDestroy hides only the image again.
        MainActivity.homeLayout.setVisibility(View.GONE);
        MainActivity.addButton.setVisibility(View.GONE);
        MainActivity.signInImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MainActivity.signInImage.setVisibility(View.GONE);
    }

    /**
     * Returns true only for text that is not blank after trimming. On failure it sets the layout
     * error, shows a toast, and uses the larger eight top padding; on success it uses the two top
     * padding and turns the error off.
     */
    public boolean validateField(EditText editText, final TextInputLayout layout, String errorText) {
        if (editText.getText().toString().trim().isEmpty()) {
            layout.setError(errorText);
            Toast.makeText(hostActivity, errorText, Toast.LENGTH_SHORT).show();
            layout.setPadding((int) getResources().getDimension(R.dimen.onezero),
                    (int) getResources().getDimension(R.dimen.eight),
                    (int) getResources().getDimension(R.dimen.onezero),
                    (int) getResources().getDimension(R.dimen.eight));
            return false;
        } else {
            layout.setPadding((int) getResources().getDimension(R.dimen.onezero),
                    (int) getResources().getDimension(R.dimen.two),
                    (int) getResources().getDimension(R.dimen.onezero),
                    (int) getResources().getDimension(R.dimen.eight));
            layout.setErrorEnabled(false);
        }
        return true;
    }

    private boolean isValidEmail(EditText editText, final TextInputLayout layout) {
        // Uses the same trimmed text and padding pattern as validateField, but tests the email
        // format through AppUtils.isValidEmail.
        if (!AppUtils.isValidEmail(editText.getText().toString().trim())) {
            layout.setError("Please enter valid email");
            Toast.makeText(hostActivity, "Please enter valid email", Toast.LENGTH_SHORT).show();
            layout.setPadding((int) getResources().getDimension(R.dimen.onezero),
                    (int) getResources().getDimension(R.dimen.eight),
                    (int) getResources().getDimension(R.dimen.onezero),
                    (int) getResources().getDimension(R.dimen.eight));
            return false;
        } else {
            layout.setPadding((int) getResources().getDimension(R.dimen.onezero),
                    (int) getResources().getDimension(R.dimen.two),
                    (int) getResources().getDimension(R.dimen.onezero),
                    (int) getResources().getDimension(R.dimen.eight));
            layout.setErrorEnabled(false);
        }
        return true;
    }
}
