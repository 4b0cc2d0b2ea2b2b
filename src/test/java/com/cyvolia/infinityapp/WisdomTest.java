package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Screen.list;
import static com.cyvolia.infinityapp.Screen.shown;
import static com.cyvolia.infinityapp.Screen.tap;
import static com.cyvolia.infinityapp.Screen.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragments.DisplayFullListFragment;

import com.cyvolia.infinityapp.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Infinite Wisdom from the drawer: its categories, each opening its meditations behind the premium gate. */
@RunWith(RobolectricTestRunner.class)
public class WisdomTest {

    @Test
    public void aCategoryOpensItsMeditations() throws Exception {
        Screen.signIn(true);
        MainActivity main = Screen.start();
        tap(main.findViewById(R.id.linearInfinityWisdom));
        RecyclerView rows = list(shown(main), R.id.recyclerInfiniteWisdomCategoryList);
        assertEquals(3, rows.getAdapter().getItemCount());
        assertEquals("Cosmic Teachings", ((TextView) rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.txt_Title)).getText().toString());
        tapRow(rows, 1);
        DisplayFullListFragment meditations = (DisplayFullListFragment) shown(main);
        assertEquals("802", meditations.category);
        assertEquals("Cosmic Teachings", meditations.title);
    }

    @Test
    public void lapsedMembershipOpensOnlyTheFreeCategory() throws Exception {
        // the app still holds "active" from an earlier start; the server now says otherwise
        Screen.signIn(false);
        Screen.prefs().edit().putString("subscription_status", "active").apply();
        MainActivity main = Screen.start();
        tap(main.findViewById(R.id.linearInfinityWisdom));
        RecyclerView rows = list(shown(main), R.id.recyclerInfiniteWisdomCategoryList);
        tapRow(rows, 1);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Lumen Circle Members"));
        tapRow(rows, 0);
        assertEquals("801", ((DisplayFullListFragment) shown(main)).category);
    }
}
