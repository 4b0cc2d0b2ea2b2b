package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Screen.list;
import static com.cyvolia.infinityapp.Screen.shown;
import static com.cyvolia.infinityapp.Screen.tap;
import static com.cyvolia.infinityapp.Screen.tapRow;
import static com.cyvolia.infinityapp.Screen.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragments.DisplayFullListFragment;
import app.ui.fragments.MeditationPlayerFragment;

import com.cyvolia.infinityapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Infinity Challenges from the drawer: the list, a challenge's meditations, the light-language challenge's player. */
@RunWith(RobolectricTestRunner.class)
public class ChallengesTest {

    @Test
    public void challengesOpenTheirMeditationsOrThePlayer() throws Exception {
        Screen.signIn(true);
        MainActivity main = Screen.start();
        tap(main.findViewById(R.id.linearInfinityChallenges));
        Fragment challenges = shown(main);
        RecyclerView rows = list(challenges, R.id.recyclerInfinityChallenges);
        assertEquals(3, rows.getAdapter().getItemCount());
        View first = rows.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(((TextView) first.findViewById(R.id.txt_Description)).getText().toString()
                .startsWith("Seven days of guided meditations to begin your journey.\n\nDay 1: Arrive\nDay 2: Breathe"));

        tapRow(rows, 1);
        assertEquals("713", ((DisplayFullListFragment) shown(main)).category);
        main.getSupportFragmentManager().popBackStackImmediate();

        // the light-language challenge's "take challenge" opens the player in its challenge mode
        rows.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.relativeTakeChallenge).performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        assertTrue(((MeditationPlayerFragment) shown(main)).isLightLanguageChallenge);
    }

    @Test
    public void lapsedMembershipGetsTheUpgradeDialogButForTheSevenDayChallenge() throws Exception {
        // the app still holds "active" from an earlier start; the server now says otherwise
        Screen.signIn(false);
        Screen.prefs().edit().putString("subscription_status", "active").apply();
        MainActivity main = Screen.start();
        tap(main.findViewById(R.id.linearInfinityChallenges));
        RecyclerView rows = list(shown(main), R.id.recyclerInfinityChallenges);
        tapRow(rows, 1);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Lumen Circle Members"));
        tapRow(rows, 0);
        assertEquals("712", ((DisplayFullListFragment) shown(main)).category);
    }

    @Test
    public void unreachableServerLeavesTheEmptyText() throws Exception {
        Screen.signIn(true);
        MainActivity main = Screen.start();
        AppHost.server.stop();
        tap(main.findViewById(R.id.linearInfinityChallenges));
        assertEquals(View.VISIBLE, view(shown(main), R.id.txt_Challenges_Not_Found).getVisibility());
        assertNull(list(shown(main), R.id.recyclerInfinityChallenges));
    }
}
