/*
 * Covers the challenge offered when nobody is signed in. Each test starts AppHost without signing
 * in, launches MainActivity through Member.start, and reads the fragment shown. Validation errors
 * are read from the TextInputLayout wrappers, and the submitted name and email are read back from
 * the leads the server recorded, through PostRoutes. A stored isSignInChallenges flag makes later
 * starts offer continue or skip instead of the form.
 */
package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Member.settle;
import static com.cyvolia.infinityapp.Member.shown;
import static com.cyvolia.infinityapp.Member.tap;
import static com.cyvolia.infinityapp.Member.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.fragments.DisplayFullListFragment;
import app.ui.fragments.HomeFragment;
import app.ui.fragments.SignInFragment;

import backend.PostRoutes;

import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The 7-day challenge that a signed-out start offers: sign-in with name and email, later continue or skip. */
@RunWith(RobolectricTestRunner.class)
public class SevenDayChallengeTest {

    @Before
    public void nobodySignedIn() throws Exception {
        AppHost.start();
    }

    @Test
    public void signInChecksNameAndEmailAndSendsThemToTheLeadAddress() throws Exception {
        MainActivity main = Member.start();
        SignInFragment signIn = (SignInFragment) shown(main);
        View begin = view(signIn, R.id.btn_being_journey);
        // With an empty name, the first tap shows only the name error.
        tap(begin);
        assertEquals("Please enter name", ((TextInputLayout) view(signIn, R.id.edt_Name)).getError().toString());
        ((EditText) view(signIn, R.id.edtName)).setText("Ann Lee");
        ((EditText) view(signIn, R.id.edtEmail)).setText("ann@");
        // An address with nothing after the at sign fails the email check.
        tap(begin);
        assertEquals("Please enter valid email", ((TextInputLayout) view(signIn, R.id.edt_Email)).getError().toString());

        ((EditText) view(signIn, R.id.edtEmail)).setText("ann@example.com");
        tap(begin);
        // The lead holds exactly the name and the email, in that order.
        assertEquals("{\"name\":\"Ann Lee\",\"email\":\"ann@example.com\"}", PostRoutes.challengeLeads(AppHost.server).get(0).toString());
        assertTrue(Member.prefs().getBoolean("isSignInChallenges", false));
        // A successful sign-in stores the flag, opens the full list for category "712" and hides
        // the spinner.
        assertEquals("712", ((DisplayFullListFragment) shown(main)).category);
        assertEquals(View.GONE, signIn.progressBar.getVisibility());
    }

    @Test
    public void unreachableLeadAddressHidesTheSpinner() throws Exception {
        MainActivity main = Member.start();
        Fragment signIn = shown(main);
        ((EditText) view(signIn, R.id.edtName)).setText("Ann Lee");
        ((EditText) view(signIn, R.id.edtEmail)).setText("ann@example.com");
        // Stopping the server before the tap makes the request fail; the failure must show a toast
        // and hide the spinner.
        AppHost.server.stop();
        tap(view(signIn, R.id.btn_being_journey));
        assertEquals("something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, view(signIn, R.id.progressbarLazy).getVisibility());
    }

    @Test
    public void laterStartsContinueSkipOrLogIn() throws Exception {
        Member.prefs().edit().putBoolean("isSignInChallenges", true).apply();
        MainActivity main = Member.start();
        // From the continue screen, tapping the header goes to login.
        tap(MainActivity.mainHeader);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        tap(view(shown(main), R.id.btn_continue_journey));
        assertEquals("712", ((DisplayFullListFragment) shown(main)).category);

        // A fresh activity built while the flag is still set offers skip.
        ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class).setup().visible();
        main = again.get();
        settle();
        tap(view(shown(main), R.id.btn_skip_continue));
        assertTrue(shown(main) instanceof HomeFragment);
        // another screen in front and back: the user's screen stays
        again.pause().stop().restart().start().resume();
        settle();
        assertTrue(shown(main) instanceof HomeFragment);
        // The home screen's first block title holds a line break.
        assertEquals("Light\nLanguage", ((TextView) main.findViewById(R.id.textBlockName1)).getText().toString());
        // The lifecycle round trip must not start any other activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
