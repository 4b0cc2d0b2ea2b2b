/*
 * Tests the member's playlist list reached from the drawer, and holds helpers that
 * PlaylistContentTest also uses: sign-in, opening the list, finding a row, and reading names and
 * item ids back from AppHost.server. Each test seeds playlists for MEMBER on the server and drives
 * the screen through clicks, dialogs and popup menus found through Robolectric shadows. It then
 * checks both the visible rows and the server's playlist JSON. The dialog and menu helpers take
 * the latest one shown, so each must run right after the click that opens it.
 */
package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Member.settle;
import static com.cyvolia.infinityapp.Member.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapters.MeditationListAdapter;
import app.adapters.MeditationGridAdapter;
import app.models.FavoriteItem;

import app.ui.fragments.MeditationDetailFragment;
import app.ui.fragments.PlaylistFragment;
import app.ui.fragments.PlaylistContentFragment;

import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;
import com.google.gson.JsonElement;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** "My PlayList" from the drawer: the member's playlists, create, rename, delete, open. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * The account that all seeding and server reads use here; PlaylistContentTest imports it.
     */
    static final String MEMBER = "member@example.com";
    MainActivity main;

    @Before
    public void signedInActiveMember() throws Exception {
        main = signIn();
    }

    /**
     * Shared with PlaylistContentTest so that both classes start from the same signed-in
     * MainActivity.
     */
    static MainActivity signIn() throws Exception {
        return Member.signIn(true);
    }


    static PlaylistFragment openMyPlaylists(MainActivity main) throws InterruptedException {
        // Opens the list through the drawer's entry; the cast throws if another fragment ends up
        // shown.
        main.findViewById(R.id.linearMyPlayList).performClick();
        settle();
        return (PlaylistFragment) shown(main);
    }

    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Returns null when no view holder is laid out for that position, so callers rely on the
        // target row being on screen.
        return list.findViewHolderForAdapterPosition(position);
    }

    static String title(PlaylistFragment screen, int position) {
        return ((TextView) row(screen.playlistView, position).itemView.findViewById(R.id.textTitle)).getText().toString();
    }

    static String names() {
        StringBuilder names = new StringBuilder();
        // Reads the server's playlists in their stored order and joins the names with commas; no
        // playlists give "".
        for (int i = 0; i < AppHost.server.playlists(MEMBER).size(); i++) {
            names.append(i > 0 ? "," : "").append(AppHost.server.playlists(MEMBER).get(i).getAsJsonObject().get("name").getAsString());
        }
        return names.toString();
    }

    /** The item ids of the member's playlist at that index, in order, as the server holds them. */
    static String itemIds(int playlist) {
        StringBuilder ids = new StringBuilder();
        // Walks the playlist_content array of the playlist at that index; an empty playlist gives
        // "", which the heart tests use to show that the last item is gone.
        for (JsonElement item : AppHost.server.playlists(MEMBER).get(playlist).getAsJsonObject().getAsJsonArray("playlist_content")) {
            ids.append(ids.length() > 0 ? "," : "").append(item.getAsJsonObject().get("id").getAsString());
        }
        return ids.toString();
    }

    void typeNameAndSave(String name) throws InterruptedException {
        // Takes the most recently shown dialog, so it must follow directly the click that opens
        // the name dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtPlaylistName)).setText(name);
        dialog.findViewById(R.id.btnSave).performClick();
        settle();
    }

    void choose(PlaylistFragment screen, int position, int menuItem) throws InterruptedException {
        // Tapping a row's title opens its popup menu; the menu's click listener is then called
        // directly with the item found by id, with no click inside the menu.
        row(screen.playlistView, position).itemView.findViewById(R.id.textTitle).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(menuItem));
        settle();
    }

    @Test
    public void listsMyPlaylistsWithTheirItemsAndOpensThem() throws Exception {
        AppHost.server.addPlaylist(MEMBER, "Morning", 1, 2);
        AppHost.server.addPlaylist(MEMBER, "Evening", 3);
        PlaylistFragment screen = openMyPlaylists(main);

        // Once the list has loaded, the shimmer placeholder is hidden.
        assertEquals(2, screen.playlistView.getAdapter().getItemCount());
        assertEquals(View.GONE, screen.getView().findViewById(R.id.shimmer_recycler_view).getVisibility());
        assertEquals("Morning", title(screen, 0));
        assertEquals("Evening", title(screen, 1));
        // Each playlist row holds a nested list of its own items; Morning's shows two.
        RecyclerView items = row(screen.playlistView, 0).itemView.findViewById(R.id.recyclerDashboard);
        assertEquals(2, items.getAdapter().getItemCount());
        assertEquals(main.getString(R.string.menu_MyPlayList), MainActivity.headerText.getText().toString());

        // Tapping the second nested item opens the detail for id "2".
        row(items, 1).itemView.performClick();
        settle();
        assertTrue(shown(main) instanceof MeditationDetailFragment);
        assertEquals("2", shown(main).getArguments().getString("id"));

        main.onBackPressed();
        settle();
        screen = (PlaylistFragment) shown(main);
        row(screen.playlistView, 1).itemView.findViewById(R.id.textSeeAll).performClick();
        settle();
        assertTrue(shown(main) instanceof PlaylistContentFragment);
        // The content screen opened from row 1 carries the id of the second server playlist,
        // Evening.
        assertEquals(AppHost.server.playlists(MEMBER).get(1).getAsJsonObject().get("id").getAsLong(),
                ((PlaylistContentFragment) shown(main)).playlistId);
    }

    @Test
    public void theHeaderButtonCreatesAndTheRowMenuRenamesAndDeletes() throws Exception {
        AppHost.server.addPlaylist(MEMBER, "Morning", 1);
        PlaylistFragment screen = openMyPlaylists(main);

        MainActivity.addButton.performClick();
        // The name is typed with spaces around it and stored as "Sleep", so the spaces are trimmed
        // before saving.
        typeNameAndSave("  Sleep  ");
        assertEquals("Morning,Sleep", names());
        assertEquals("Sleep", title(screen, 1));

        choose(screen, 1, R.id.edit);
        typeNameAndSave("Deep sleep");
        assertEquals("Morning,Deep sleep", names());
        assertEquals("Deep sleep", title(screen, 1));
        // The progress dialog must be closed again once the rename has finished.
        assertFalse(screen.progressDialog.isShowing());

        // Deleting row 0 leaves the renamed playlist as the only row, now at position 0.
        choose(screen, 0, R.id.delete);
        assertEquals("Deep sleep", names());
        assertEquals(1, screen.playlistView.getAdapter().getItemCount());
        assertEquals("Deep sleep", title(screen, 0));
        assertFalse(screen.progressDialog.isShowing());
    }

    @Test
    public void aBlankNameCreatesNothingAndThirteenPlaylistsAreTheLimit() throws Exception {
        // Twelve empty playlists leave room for exactly one more under the limit of 13.
        for (int i = 1; i <= 12; i++) {
            AppHost.server.addPlaylist(MEMBER, "List " + i);
        }
        PlaylistFragment screen = openMyPlaylists(main);

        MainActivity.addButton.performClick();
        // A name of only spaces creates nothing.
        typeNameAndSave("   ");
        assertEquals(12, AppHost.server.playlists(MEMBER).size());

        MainActivity.addButton.performClick();
        typeNameAndSave("Thirteenth");
        assertEquals(13, AppHost.server.playlists(MEMBER).size());
        assertEquals(13, screen.playlistView.getAdapter().getItemCount());

        // A fourteenth attempt shows the limit message in place of the name dialog, and the server
        // count stays 13.
        MainActivity.addButton.performClick();
        settle();
        Dialog limit = ShadowDialog.getLatestDialog();
        assertEquals("You already have 13 playlists. Please delete an existing playlist.",
                ((TextView) limit.findViewById(R.id.txtDialogTitle)).getText().toString());
        assertEquals(13, AppHost.server.playlists(MEMBER).size());
    }

    @Test
    public void anExpiredSessionClosesTheProgressDialogAndCreatingGoesToLogin() throws Exception {
        AppHost.server.addPlaylist(MEMBER, "Morning");
        PlaylistFragment screen = openMyPlaylists(main);
        // Tokens expire only after the list has loaded, so only the following requests meet the
        // expired session.
        AppHost.server.expireTokens();

        // The failed delete must close the progress dialog and keep the row and the server
        // playlist.
        choose(screen, 0, R.id.delete);
        assertFalse(screen.progressDialog.isShowing());
        assertEquals("Morning", title(screen, 0));
        assertEquals("Morning", names());

        MainActivity.addButton.performClick();
        typeNameAndSave("Sleep");
        // Creating with the expired session starts LoginActivity instead.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Comparing with a default of "x" proves the token key was set to "" rather than being
        // absent.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(main).getString("token", "x"));
        assertEquals("Morning", names());
    }

    /** A meditation list as the full list (MeditationListAdapter) or the search grid (MeditationGridAdapter) shows it. */
    RecyclerView showList(RecyclerView.Adapter adapter) throws InterruptedException {
        // Hosts the adapter in a bare RecyclerView added to the fragment container, so its rows
        // are laid out and clickable without opening a screen.
        RecyclerView list = new RecyclerView(main);
        list.setLayoutManager(new LinearLayoutManager(main));
        list.setAdapter(adapter);
        ((ViewGroup) main.findViewById(R.id.fragment_container)).addView(list);
        settle();
        return list;
    }

    @Test
    public void theHeartOnAListItemTakesItOutOfMyPlaylists() throws Exception {
        AppHost.server.addPlaylist(MEMBER, "Morning", 1, 2);
        AppHost.server.addPlaylist(MEMBER, "Evening", 1);
        ArrayList<FavoriteItem> listed = new ArrayList<>();
        // Item 1 is marked "yes" and sits in both server playlists; item 3 is marked "no", so its
        // heart is hidden.
        listed.add(new FavoriteItem("1", "Morning Light", "", "", "10:00", "", "yes", 0L));
        listed.add(new FavoriteItem("3", "Ocean", "", "", "10:00", "", "no", 0L));
        RecyclerView list = showList(new MeditationListAdapter(main, listed, "active", "101", "Meditations Library"));
        assertEquals(View.GONE, row(list, 1).itemView.findViewById(R.id.relativePlayList).getVisibility());

        // One tap removes item 1 from every playlist: Morning keeps 2, Evening becomes empty, and
        // the model flips to "no", which hides the heart.
        row(list, 0).itemView.findViewById(R.id.relativePlayList).performClick();
        settle();
        assertEquals("Removed from playlist.", ShadowToast.getTextOfLatestToast());
        assertEquals("no", listed.get(0).addedToPlaylist);
        assertEquals(View.GONE, row(list, 0).itemView.findViewById(R.id.relativePlayList).getVisibility());
        assertEquals("2", itemIds(0));
        assertEquals("", itemIds(1));

        ArrayList<FavoriteItem> found = new ArrayList<>();
        // The grid adapter takes the same path; removing item 2 empties Morning.
        found.add(new FavoriteItem("2", "Deep Sleep", "", "", "20:00", "", "yes", new ArrayList<Long>()));
        RecyclerView grid = showList(new MeditationGridAdapter(main, found, "active", "101", "Meditation"));
        row(grid, 0).itemView.findViewById(R.id.relativePlayList).performClick();
        settle();
        assertEquals("no", found.get(0).addedToPlaylist);
        assertEquals("", itemIds(0));
    }
}
