/*
 * Drives the splash, login, forgot-password, registration and main screens through their views and
 * dialogs under Robolectric. It checks the results in shared preferences, visible views, dialogs,
 * started activities and the state of AppHost.server. start() calls AppHost.start() before every
 * test and picks up the default shared preferences. The static helpers type into a field, click a
 * view or dialog button and then call settle(), or read the next started activity. This way each
 * test reads as a user's steps followed by its checks.
 */
package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Member.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.cyvolia.infinityapp.activities.ForgotPasswordActivity;
import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;
import com.cyvolia.infinityapp.activities.RegistrationActivity;
import com.cyvolia.infinityapp.activities.SplashActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** The account jobs against the backend stand-in: version check, login, skip, reset, sign-up, logout. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * The account the tests log in with, using password "secret123".
     */
    static final String EMAIL = "member@example.com";
    /**
     * The default shared preferences, where the screens keep the token and the other session
     * values checked here.
     */
    SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        AppHost.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }


    /**
     * The view with that id must be an EditText, or the cast fails.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks the view, then calls settle() before the caller's checks.
     */
    static void click(Activity activity, int id) throws InterruptedException {
        activity.findViewById(id).performClick();
        settle();
    }

    /**
     * Presses a button, chosen by its DialogInterface constant, on the most recently created alert
     * dialog.
     */
    static void press(int button) throws InterruptedException {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        settle();
    }

    /**
     * Short class name of the next started activity, such as ".activities.MainActivity", or null
     * if none; each call takes the next intent off the queue.
     */
    static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getShortClassName();
    }

    /**
     * Writes a session straight into preferences, a "Bearer " token the server issued for EMAIL
     * plus the email, without going through LoginActivity.
     */
    void signIn() {
        prefs.edit().putString("token", "Bearer " + AppHost.server.tokenFor(EMAIL)).putString("user_email", EMAIL).apply();
    }

    /**
     * A fresh LoginActivity on each call; the caller reads the started activity or the error from
     * the one returned.
     */
    LoginActivity login(String email, String password) throws InterruptedException {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edtEmail, email);
        type(login, R.id.edtPassword, password);
        click(login, R.id.relativeLogin);
        return login;
    }

    @Test
    public void versionCheckShowsTheUpgradeDialogOnlyForANewerForcedVersion() throws Exception {
        signIn();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        // With no newer forced version, a signed-in user goes straight to the main screen.
        assertEquals(".activities.MainActivity", started(splash));

        AppHost.server.setLatestVersion("2.0", true);
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        settle();
        // A forced newer version keeps the splash from starting anything and shows the upgrade
        // dialog; the button text is matched exactly as spelled on screen.
        assertNull(started(splash));
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(upgrade.isShowing());
        assertEquals("Upgarde", upgrade.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void loginStoresTheSessionAndOpensTheMemberMenus() throws Exception {
        LoginActivity login = login(EMAIL, "secret123");
        assertEquals(".activities.MainActivity", started(login));
        // The token is kept with its "Bearer " prefix, the password is not stored, and the server
        // holds exactly one token for the account.
        assertTrue(prefs.getString("token", "").startsWith("Bearer "));
        assertEquals("1", prefs.getString("user_id", ""));
        assertEquals("inactive", prefs.getString("subscription_status", ""));
        assertFalse(prefs.contains("user_password"));
        assertEquals(1, AppHost.server.tokenCount(EMAIL));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // The member-only entries are visible and the login entry hidden once a token is stored.
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearMyVault).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearLogout).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.linearLogin).getVisibility());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity login = login("", "");
        // Empty fields set an error on the email input layout rather than showing a toast.
        assertEquals("Please enter Username or email address.", ((TextInputLayout) login.findViewById(R.id.tilEmail)).getError().toString());

        login = login(EMAIL, "wrong");
        // A wrong password starts nothing, shows a toast and leaves no token.
        assertNull(started(login));
        assertEquals("The username or password you entered is incorrect.", ShadowToast.getTextOfLatestToast());
        assertEquals("", prefs.getString("token", ""));

        // offline: the no-network dialog, and no progress left blocking the screen
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity offline = login(EMAIL, "secret123");
        assertEquals(offline.getString(R.string.no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(offline.progressDialog.isShowing());
    }

    @Test
    public void loginOnASecondDeviceAsksFirstAndEndsTheOtherSession() throws Exception {
        // Another device's session exists before login, so login shows the single-device dialog
        // instead of opening the main screen.
        String otherDevice = AppHost.server.tokenFor(EMAIL);
        LoginActivity login = login(EMAIL, "secret123");
        assertNull(started(login));
        AlertDialog policy = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Single Device Login Policy", shadowOf(policy).getTitle().toString());

        // Accepting the policy opens the main screen with a new token, and the count of one shows
        // the other device's token was ended.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(".activities.MainActivity", started(login));
        assertFalse(prefs.getString("token", "").contains(otherDevice));
        assertEquals(1, AppHost.server.tokenCount(EMAIL));
    }

    @Test
    public void skipOpensMainActivityOnce() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.relativeSkip);
        assertEquals(".activities.MainActivity", started(login));
        // Skip records the "clicked" flag in preferences.
        assertTrue(prefs.getBoolean("clicked", false));
    }

    @Test
    public void forgottenPasswordIsResetWithTheMailedCode() throws Exception {
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.edtEmail, EMAIL);
        click(forgot, R.id.rlSend);
        // The positive button of the dialog shown after sending reveals the code and new-password
        // form.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(View.VISIBLE, forgot.findViewById(R.id.relEditMembersView).getVisibility());

        type(forgot, R.id.edtOTP, "000000");
        type(forgot, R.id.edtNewPassword, "fresh-pass");
        type(forgot, R.id.edtConfirmPassword, "fresh-pass");
        click(forgot, R.id.rlSubmit);
        // A wrong code is refused with the server's message, and the old password still works.
        assertEquals("The reset code is not valid.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(AppHost.server.hasAccount(EMAIL, "secret123"));

        press(DialogInterface.BUTTON_POSITIVE);
        // After the error dialog is closed, the code the server issued for EMAIL is entered; the
        // password fields keep their values.
        type(forgot, R.id.edtOTP, AppHost.server.resetCodeFor(EMAIL));
        click(forgot, R.id.rlSubmit);
        press(DialogInterface.BUTTON_POSITIVE);
        // Success returns to login, and the new password then signs in.
        assertEquals(".activities.LoginActivity", started(forgot));
        assertEquals(".activities.MainActivity", started(login(EMAIL, "fresh-pass")));
    }

    @Test
    public void signUpCreatesAnUnpaidAccountThatCanLogIn() throws Exception {
        RegistrationActivity signUp = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        int[] ids = {R.id.edtUsername, R.id.edtFirstName, R.id.edtLastName, R.id.edtAddress1, R.id.edtCity,
                R.id.edtState, R.id.edtZipCode, R.id.edtCountry, R.id.edtPhone, R.id.edtCardType, R.id.edtLevel};
        for (int id : ids) {
            type(signUp, id, "x1");
        }
        type(signUp, R.id.edtEmail, "new@example.com");
        type(signUp, R.id.edtConfirmEmail, "new@example.com");
        type(signUp, R.id.edtPassword, "new-pass");
        type(signUp, R.id.edtConfirmPassword, "new-pass");
        type(signUp, R.id.edtCardNumber, "4242424242424242");
        type(signUp, R.id.edtExpMonth, "12");
        type(signUp, R.id.edtExpYear, "2040");
        type(signUp, R.id.edtCVV, "123");
        click(signUp, R.id.rlRegister);
        // The server now holds the account, and logging in with it stores an inactive
        // subscription.
        assertTrue(AppHost.server.hasAccount("new@example.com", "new-pass"));

        login("new@example.com", "new-pass");
        assertEquals("inactive", prefs.getString("subscription_status", ""));
    }

    @Test
    public void logoutEndsTheSessionOnTheServer() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main, R.id.linearLogout);
        // Confirming the logout dialog clears the stored token and ends the server's session.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals("", prefs.getString("token", ""));
        assertEquals(0, AppHost.server.tokenCount(EMAIL));
        // in a new task, so neither this activity nor the one recreate() put in its place stays behind it
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void anExpiredSessionLogsOutAndTheNextLoginGoesStraightIn() throws Exception {
        signIn();
        // The stored token is no longer valid, so opening the main screen clears it and returns to
        // login.
        AppHost.server.expireTokens();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals("", prefs.getString("token", ""));
        assertEquals(".activities.LoginActivity", started(main));
        // With no live session left on the server, the next login opens the main screen without
        // the single-device dialog.
        assertEquals(".activities.MainActivity", started(login(EMAIL, "secret123")));
    }
}
