/*
 * Exercises the membership screens under My Account on MainActivity, with the member signed in by
 * signedInMember() before each test. row() lays out the membership list at a fixed size, and
 * buttons() sums up which of a row's three buttons are visible, so a level's state reads as one
 * string. Card details are typed into the Stripe CardMultilineWidget's fields and sent with the
 * submit button. The server answers such a change as unpaid, and the level becomes the marked one
 * only after the server's activate call. Other tests cover the widget's own checks on a card, a
 * cancel that requires a comment, and an expired token at the card form logging the member out.
 */
package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Member.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.activities.MainActivity;
import com.stripe.android.view.CardMultilineWidget;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.api.ApiClient;

/** My Account: the membership levels, a change of level with a card (never charged here) and a cancel. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {
    /**
     * The same seeded account that Member signs in.
     */
    static final String EMAIL = "member@example.com";
    /**
     * The exact toast expected after a card is submitted for a level.
     */
    static final String UNPAID = "Your payment was declined: the card was not charged and your membership is not active.";
    SharedPreferences prefs;
    MainActivity main;

    /**
     * Writes a token from the local server and opens MainActivity on Home, without making it
     * visible.
     */
    @Before
    public void signedInMember() throws Exception {
        AppHost.start();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        prefs.edit().putString("token", "Bearer " + AppHost.server.tokenFor(EMAIL)).putString("user_email", EMAIL).apply();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }


    /**
     * Asserts that the view is visible before clicking, because performClick() also works on a
     * hidden view and would let a hidden button pass.
     */
    void click(View view) throws InterruptedException {
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        settle();
    }

    /** The monthly level, chosen with a card (unpaid), then paid for: billing's part is the test's activate. */
    void holdMonthlyLevel() throws Exception {
        // Sends the level change through the API directly rather than the screens, then activates
        // the account, so the cancel test starts on a paid level.
        ApiClient.getService().changeSubscription(prefs.getString("token", ""), "2", "Visa", "4242424242424242", "12", "2040", "123").execute();
        AppHost.server.activate(EMAIL);
    }

    /** The account's subscription_status as the server's global settings give it. */
    String statusOnServer() throws Exception {
        // Calls the global settings endpoint with the stored token and parses the answer's
        // subscription_status.
        return new JSONObject(ApiClient.getService().fetchAuthorizedUrl(prefs.getString("token", ""), "api/getglobalsettings")
                .execute().body().string()).getString("subscription_status");
    }

    View row(int position) {
        RecyclerView list = main.findViewById(R.id.recyclerMembershipList);
        // A fixed 480x1600 layout creates view holders for the rows up to index 2; without a
        // layout the lookup of a row's holder finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** "Your Level", "Select" and "Cancel" as the row shows them. */
    String buttons(int position) {
        View row = row(position);
        return ((TextView) row.findViewById(R.id.textLevel)).getText() + ":"
                + (row.findViewById(R.id.relativeYourLevel).getVisibility() == View.VISIBLE ? " your level" : "")
                + (row.findViewById(R.id.relativeSelect).getVisibility() == View.VISIBLE ? " select" : "")
                + (row.findViewById(R.id.relativeCancel).getVisibility() == View.VISIBLE ? " cancel" : "");
    }

    void submitCard(String number, String expiry, String cvc) throws InterruptedException {
        // Relies on the widget's first three children being the number, expiry and security code
        // fields, in that order.
        CardMultilineWidget card = main.findViewById(R.id.cardMultiLineWidget);
        ((EditText) card.getChildAt(0)).setText(number);
        ((EditText) card.getChildAt(1)).setText(expiry);
        ((EditText) card.getChildAt(2)).setText(cvc);
        click(main.findViewById(R.id.relativeSubmit));
    }

    @Test
    public void aCardForALevelIsAnsweredUnpaidAndOnlyBillingMakesItTheMarkedLevel() throws Exception {
        click(main.findViewById(R.id.linearMyAccount));
        assertEquals("My Account", MainActivity.headerText.getText().toString());
        assertEquals("Free Member: select", buttons(0));
        assertEquals("$9.99 per Month.", ((TextView) row(1).findViewById(R.id.textBillingSchedule)).getText().toString());
        // Row 2 is the yearly level, and selecting it opens the card form under the "Update
        // Membership" header.
        click(row(2).findViewById(R.id.relativeSelect));
        assertEquals("Update Membership", MainActivity.headerText.getText().toString());

        submitCard("4242 4242 4242 4242", "12/40", "123");
        assertEquals(UNPAID, ShadowToast.getTextOfLatestToast());
        click(main.findViewById(R.id.linearMyAccount));
        // After the unpaid answer, the yearly row still offers only select, and the server still
        // reports inactive.
        assertEquals("Yearly Member: select", buttons(2));
        assertEquals("inactive", statusOnServer());

        // the level went in its own field: once paid (billing's part), it is the account's, marked
        AppHost.server.activate(EMAIL);
        // Reopening the list after activation marks the yearly row as the member's level with a
        // cancel button, while the monthly row offers select.
        click(main.findViewById(R.id.linearMyAccount));
        assertEquals("Monthly Member: select", buttons(1));
        assertEquals("Yearly Member: your level cancel", buttons(2));
    }

    @Test
    public void anIncompleteCardShowsTheWidgetsMessagesAndSendsNothing() throws Exception {
        click(main.findViewById(R.id.linearMyAccount));
        click(row(1).findViewById(R.id.relativeSelect));
        // The number is short and the security code empty, while the expiry is valid, so only the
        // first and third fields carry errors.
        submitCard("4242 4242", "12/40", "");
        CardMultilineWidget card = main.findViewById(R.id.cardMultiLineWidget);
        assertEquals("Your card's number is invalid.", ((EditText) card.getChildAt(0)).getError().toString());
        assertNull(((EditText) card.getChildAt(1)).getError());
        assertEquals("Your card's security code is invalid.", ((EditText) card.getChildAt(2)).getError().toString());
        // No toast means no request was answered, since the widget stopped the submission.
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void cancelEndsTheLevelOnTheServerAndReloadsTheList() throws Exception {
        holdMonthlyLevel();
        click(main.findViewById(R.id.linearMyAccount));
        click(row(1).findViewById(R.id.relativeCancel));
        Dialog comment = ShadowDialog.getLatestDialog();
        // Submitting without a comment shows the dialog's message and keeps the dialog open.
        click(comment.findViewById(R.id.btnSubmit));
        assertEquals(View.VISIBLE, comment.findViewById(R.id.textMessage).getVisibility());

        ((EditText) comment.findViewById(R.id.edtComments)).setText("Too busy this year");
        click(comment.findViewById(R.id.btnSubmit));
        // Once the cancel is sent with a comment, the reloaded list offers the monthly level to
        // select again.
        assertEquals("Monthly Member: select", buttons(1));
    }

    @Test
    public void anExpiredSessionAtTheCardFormLogsOut() throws Exception {
        click(main.findViewById(R.id.linearMyAccount));
        click(row(1).findViewById(R.id.relativeSelect));
        // Tokens expire after the form has opened, so only the submit meets the expired session;
        // the app then empties the stored token and starts LoginActivity.
        AppHost.server.expireTokens();
        submitCard("4242424242424242", "12/40", "123");
        assertEquals("", prefs.getString("token", ""));
        assertEquals(".activities.LoginActivity", shadowOf(main).getNextStartedActivity().getComponent().getShortClassName());
    }
}
