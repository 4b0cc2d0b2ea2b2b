/*
 * Covers the meditation dashboard reached from the meditation tile: its sections, search, "Browse
 * all", the playlist gate, a guest and an expired session. openDashboard signs in with the given
 * membership state, taps the tile and asserts DashboardFragment is shown. title reads a row's
 * title text through Member.row, and type sets the search box, advances the main looper 800 ms and
 * settles, so a search that runs after a delay has finished before the caller reads results.
 * Sections and search results are separate RecyclerViews whose visibility swaps when a search
 * starts and when it is cleared.
 */
package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Member.row;
import static com.cyvolia.infinityapp.Member.settle;
import static com.cyvolia.infinityapp.Member.shown;
import static com.cyvolia.infinityapp.Member.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;

import app.ui.fragments.DashboardFragment;
import app.ui.fragments.DisplayFullListFragment;
import app.ui.fragments.MeditationDetailFragment;
import app.ui.fragments.MembershipFragment;
import app.ui.fragments.PlaylistFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The meditation dashboard, opened from the Home tile: its sections, search, "Browse all" and "My playlists". */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    MainActivity main;

    void openDashboard(boolean active) throws Exception {
        main = Member.signIn(active);
        tap(main.findViewById(R.id.linearMeditation));
        assertTrue(shown(main) instanceof DashboardFragment);
    }

    String title(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.textTitle)).getText().toString();
    }

    void type(String text) throws InterruptedException {
        ((EditText) main.findViewById(R.id.edtSearchMeditation)).setText(text);
        // 800 ms of looper time lets a delayed search fire; type("") is also used to empty the
        // box.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
        settle();
    }

    @Test
    public void sectionsShowTheirMeditationsAndOpenTheFullListOrTheDetail() throws Exception {
        openDashboard(true);
        RecyclerView sections = main.findViewById(R.id.recyclerMultiple);
        // the first entry, the library itself, is left to "Browse all"
        assertEquals(3, sections.getAdapter().getItemCount());
        assertEquals("Favourite Meditation", title(sections, 0));
        // Each section row holds its own horizontal RecyclerView; section 1 is "Sleep and Rest"
        // with 4 meditations, Deep Sleep first.
        RecyclerView strip = row(sections, 1).findViewById(R.id.recyclerDashboard);
        assertEquals("Deep Sleep", title(strip, 0));
        assertEquals(4, strip.getAdapter().getItemCount());

        // See all on section 1 opens the full grid for that section, with its name as header and
        // the same 4 meditations.
        tap(row(sections, 1).findViewById(R.id.textSeeAll));
        assertTrue(shown(main) instanceof DisplayFullListFragment);
        assertEquals("Sleep and Rest", MainActivity.headerText.getText().toString());
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.recyclerGridList)).getAdapter().getItemCount());

        // Popping back returns to the dashboard so a strip item can be tapped; the detail must
        // show the tapped meditation's title.
        main.getSupportFragmentManager().popBackStack();
        settle();
        tap(row(strip, 0));
        assertTrue(shown(main) instanceof MeditationDetailFragment);
        assertEquals("Deep Sleep", ((TextView) shown(main).requireView().findViewById(R.id.textTitle)).getText().toString());
    }

    @Test
    public void searchAfterTwoLettersOrTheSearchKeyAndClearRestoresTheSections() throws Exception {
        openDashboard(false);
        RecyclerView results = main.findViewById(R.id.recyclerSearchMeditation);
        // Two letters start a search: "mo" gives Morning Light and Moonlit Rest, and the sections
        // list is hidden.
        type("mo");
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.recyclerMultiple).getVisibility());
        assertEquals("Morning Light", title(results, 0));
        assertEquals("Moonlit Rest", title(results, 1));
        assertEquals(2, results.getAdapter().getItemCount());

        // A two-letter query with no match shows the error text.
        type("zz");
        assertEquals("Meditation not found.", ((TextView) main.findViewById(R.id.text_Error)).getText().toString());

        EditText box = main.findViewById(R.id.edtSearchMeditation);
        // With the box empty, the search key gives the prompt toast; with one letter, "w", the
        // search key searches at once, below the two-letter rule for typing.
        type("");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Enter Search meditations.", ShadowToast.getTextOfLatestToast());
        box.getText().append("w");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        settle();
        assertEquals("Forest Walk", title(results, 0));
        assertEquals("Gratitude Glow", title(results, 1));

        // Close empties the box and swaps the sections back in place of the results.
        tap(main.findViewById(R.id.imgClose));
        assertEquals("", box.getText().toString());
        assertEquals(View.VISIBLE, main.findViewById(R.id.recyclerMultiple).getVisibility());
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void browseAllOpensTheLibrary() throws Exception {
        openDashboard(false);
        tap(main.findViewById(R.id.relativeBrowseAll));
        assertTrue(shown(main) instanceof DisplayFullListFragment);
        assertEquals("Meditations Library", MainActivity.headerText.getText().toString());
    }

    @Test
    public void myPlaylistsNeedAnActiveMembership() throws Exception {
        openDashboard(false);
        tap(main.findViewById(R.id.linearPlayList));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Without an active membership the playlist entry shows the upgrade dialog; its negative
        // button leads to the membership screen.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Silver Lotus Circle Members"));
        tap(dialog.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(shown(main) instanceof MembershipFragment);

        // openDashboard signs in again, now as an active member, and the same entry opens the
        // playlists.
        openDashboard(true);
        tap(main.findViewById(R.id.linearPlayList));
        assertTrue(shown(main) instanceof PlaylistFragment);
    }

    @Test
    public void aGuestIsAskedToSignInForPlaylists() throws Exception {
        main = Member.signIn(false);
        // Blanking the token turns this member into a guest.
        Member.prefs().edit().putString("token", "").apply();
        // Going home first and then to the tile makes the dashboard load again with the blank
        // token; it still lists 3 sections, but playlists ask for sign-in from the "dashboard"
        // screen.
        tap(main.findViewById(R.id.linearHome));
        tap(main.findViewById(R.id.linearMeditation));
        assertEquals(3, ((RecyclerView) main.findViewById(R.id.recyclerMultiple)).getAdapter().getItemCount());
        tap(main.findViewById(R.id.linearPlayList));
        assertEquals("dashboard", Member.signInAskedFrom(main));
    }

    @Test
    public void anExpiredSessionSignsOut() throws Exception {
        main = Member.signIn(false);
        // After expiry, loading the dashboard starts LoginActivity and stores an empty token; the
        // null default makes the check fail if the key were removed instead.
        AppHost.server.expireTokens();
        tap(main.findViewById(R.id.linearMeditation));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("", Member.prefs().getString("token", null));
    }
}
