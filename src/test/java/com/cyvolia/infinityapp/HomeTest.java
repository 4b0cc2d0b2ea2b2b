/*
 * Checks what MainActivity does on opening and when Home's tiles are tapped, against the local
 * server started through AppHost and the default shared preferences. Opening compares the tile
 * labels with the settings and reads the values stored from them. Tapping a gated tile checks the
 * network before the membership. A member with an emptied token is sent to the login screen with
 * "home" as the screen it came from. A login on another device makes the next opening end the
 * session.
 */
package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Member.prefs;
import static com.cyvolia.infinityapp.Member.settle;
import static com.cyvolia.infinityapp.Member.shown;
import static com.cyvolia.infinityapp.Member.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.MembershipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Home: the session check and the tile labels on open, and each gated tile's checks in their order. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    /**
     * Returns a tile's text as shown, including the line breaks the settings put in the label.
     */
    String label(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void openingChecksTheSessionAndLabelsTheTilesFromTheSettings() throws Exception {
        MainActivity main = Member.signIn(false);
        // A dialog was shown during opening, and it is closed once settle() has let the session
        // check's answer arrive.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("Light\nLanguage", label(main, R.id.textBlockName1));
        assertEquals("High Vibration\nNutrition", label(main, R.id.textBlockName3));
        assertEquals("Blogs", label(main, R.id.textBlockName5));
        // The settings answer is kept in preferences, as the stored flag, the subscription status
        // and each block's slug.
        assertEquals("1", prefs().getString("APICall", ""));
        assertEquals("inactive", prefs().getString("subscription_status", ""));
        assertEquals("distance-healing", prefs().getString("block_slug_2", ""));
    }

    @Test
    public void gatedTilesCheckTheNetworkThenTheMembership() throws Exception {
        MainActivity main = Member.signIn(false);
        tap(main.findViewById(R.id.linearLightLanguage));
        AlertDialog upgrade = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(upgrade).getMessage().toString().contains("Lumen Circle Members"));
        // The prompt's negative button leads to the membership screen instead of only closing the
        // dialog.
        tap(upgrade.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(shown(main) instanceof MembershipFragment);

        // A second sign-in starts from a fresh server and activity, so the first half's dialog and
        // screen do not carry over.
        main = Member.signIn(false);
        // With no active network, the tile shows the no-internet message rather than the
        // membership prompt, which puts the network check first.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(main.findViewById(R.id.infiniteWisdom));
        assertEquals(main.getString(R.string.no_internet), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aGuestIsSentToSignIn() throws Exception {
        MainActivity main = Member.signIn(false);
        // Emptying the token after the activity has opened turns the member into a guest for the
        // taps that follow.
        prefs().edit().putString("token", "").apply();
        tap(main.findViewById(R.id.linearHome));
        tap(main.findViewById(R.id.challengeBlock));
        // signInAskedFrom() drains every started intent and keeps the fromScreenName of the last
        // login screen among them.
        assertEquals("home", Member.signInAskedFrom(main));
    }

    @Test
    public void signingInOnAnotherDeviceEndsThisSession() throws Exception {
        AppHost.start();
        // The token is stored before the login elsewhere, so the login elsewhere turns it stale.
        prefs().edit().putString("token", "Bearer " + AppHost.server.tokenFor(Member.EMAIL))
                .putString("user_email", Member.EMAIL).apply();
        Member.signInElsewhere();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The session check starts LoginActivity and stores an empty token rather than removing
        // the key, as the null default in the read shows.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", prefs().getString("token", null));
    }
}
