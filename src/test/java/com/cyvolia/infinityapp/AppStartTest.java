/*
 * Checks which first screen a cold start reaches, going through the splash screen as a device
 * would. Before each test AppHost.start gives a fresh BackendServer and the content providers.
 * startFromSplash builds SplashActivity, advances the main looper, reads the Intent the splash
 * started, asserts it targets MainActivity and builds MainActivity from that same Intent. The two
 * tests differ only in whether a bearer token for Member.EMAIL sits in the default shared
 * preferences before the start: without it the container holds SignInFragment, with it
 * HomeFragment and its first tile's text.
 */
package com.cyvolia.infinityapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import app.ui.fragments.HomeFragment;
import app.ui.fragments.SignInFragment;

import com.cyvolia.infinityapp.activities.MainActivity;
import com.cyvolia.infinityapp.activities.SplashActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Before
    public void startHost() throws Exception {
        AppHost.start();
    }

    private MainActivity startFromSplash() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Three seconds of main-looper time pass so that the splash's hand-off has run; otherwise
        // getNextStartedActivity returns null and the next line throws.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Member.settle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Building MainActivity from the captured Intent keeps whatever extras the splash put on
        // it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Member.settle();
        return main;
    }

    @Test
    public void signedOutStartShowsTheSevenDayChallengeSignIn() throws Exception {
        MainActivity main = startFromSplash();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof SignInFragment);
    }

    @Test
    public void signedInStartShowsTheHomeTiles() throws Exception {
        // The token is stored with its "Bearer " prefix because the stored string is what the app
        // sends as the Authorization header, as ContentListTest checks, and it must be in place
        // before the splash starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", "Bearer " + AppHost.server.tokenFor(Member.EMAIL)).apply();
        MainActivity main = startFromSplash();
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(String.valueOf(shown), shown instanceof HomeFragment);
        assertEquals("Light\nLanguage", ((TextView) main.findViewById(R.id.textBlockName1)).getText().toString());
    }
}
