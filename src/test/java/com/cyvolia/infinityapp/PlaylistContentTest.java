/*
 * Drives the content screen of one playlist through Robolectric. Each test signs in a member,
 * seeds playlists on AppHost.server, and opens the screen from the first row's "see all" on the
 * playlist list. It then acts on the screen with clicks and synthetic touch drags. Assertions
 * compare the screen's own item list, read through ids, with the server's copy read through
 * PlaylistTest.itemIds, so each check covers both the UI and what reached the server. Every action
 * is followed by settle before anything is asserted.
 */
package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.PlaylistTest.MEMBER;
import static com.cyvolia.infinityapp.PlaylistTest.itemIds;
import static com.cyvolia.infinityapp.PlaylistTest.openMyPlaylists;
import static com.cyvolia.infinityapp.PlaylistTest.row;
import static com.cyvolia.infinityapp.Member.settle;
import static com.cyvolia.infinityapp.Member.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import app.models.PlaylistItem;
import app.ui.fragments.MeditationDetailFragment;
import app.ui.fragments.PlaylistFragment;
import app.ui.fragments.PlaylistContentFragment;

import com.cyvolia.infinityapp.activities.MainActivity;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

/** One playlist's content, opened by a row's "see all": order, drag tutorial, reorder, remove, open. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistContentTest {
    MainActivity main;

    @Before
    public void signedInActiveMember() throws Exception {
        main = PlaylistTest.signIn();
    }

    /**
     * Always opens the playlist in row 0, so with several seeded playlists the first one is shown;
     * the cast throws if the click leads to another fragment.
     */
    PlaylistContentFragment openContent() throws InterruptedException {
        PlaylistFragment screen = openMyPlaylists(main);
        row(screen.playlistView, 0).itemView.findViewById(R.id.textSeeAll).performClick();
        settle();
        return (PlaylistContentFragment) shown(main);
    }

    static String ids(PlaylistContentFragment screen) {
        StringBuilder ids = new StringBuilder();
        // Joins the ids with commas and no trailing separator, so items 1, 2, 3 give "1,2,3" and
        // an empty list gives "".
        for (PlaylistItem item : screen.playlistItems) ids.append(ids.length() > 0 ? "," : "").append(item.id);
        return ids.toString();
    }

    /** A long press on one cell, then the finger moved just past another cell and lifted. */
    static void drag(RecyclerView list, int from, int to) throws InterruptedException {
        View a = list.findViewHolderForAdapterPosition(from).itemView;
        View b = list.findViewHolderForAdapterPosition(to).itemView;
        // The touch starts at the centre of the source cell.
        float x = a.getLeft() + a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
        // The offset is the distance between the two cells' top-left corners.
        float dx = b.getLeft() - a.getLeft(), dy = b.getTop() - a.getTop();
        // Each axis is pushed 10 pixels further in its direction so the finger ends just past the
        // target; signum of 0 leaves an unmoved axis at 0. For example, cells with tops 0 and 200
        // give dy 210.
        dx += Math.signum(dx) * 10;
        dy += Math.signum(dy) * 10;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Advancing the main looper past the long-press timeout lets the press count as a long
        // press, so the drag is active before any move arrives.
        ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
        // no idling while the finger is held: the helper's edge scroll re-posts itself every frame
        for (int i = 0; i < 2; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        // After the lift, settle lets the drop and any request it causes complete before the order
        // is read.
        settle();
    }

    @Test
    public void itemsComeInTheirOrderWithTheTutorialOnceAndADragKeepsTheNewOrder() throws Exception {
        AppHost.server.addPlaylist(MEMBER, "Morning", 1, 2, 3);
        PlaylistContentFragment screen = openContent();
        assertEquals("1,2,3", ids(screen));
        assertEquals(View.VISIBLE, screen.tutorialLayout.getVisibility());
        screen.getView().findViewById(R.id.btnOk).performClick();
        assertEquals(View.GONE, screen.tutorialLayout.getVisibility());

        // Dragging the first of three items onto the last position must give 2,3,1 both on screen
        // and on the server.
        drag(screen.recyclerView, 0, 2);
        assertEquals("2,3,1", ids(screen));
        assertEquals("2,3,1", itemIds(0));
        // the heart of the row now first takes its own item
        row(screen.recyclerView, 0).itemView.findViewById(R.id.relativePlayList).performClick();
        settle();
        // Row 0 now holds item 2, so its heart removes 2 and leaves 3,1.
        assertEquals("3,1", itemIds(0));

        // Going back and opening again shows the order the server holds, and the dismissed
        // tutorial stays hidden.
        main.onBackPressed();
        settle();
        screen = openContent();
        assertEquals("3,1", ids(screen));
        assertEquals(View.GONE, screen.tutorialLayout.getVisibility());
    }

    @Test
    public void anItemIsRemovedFromThePlaylistOrOpensTheDetail() throws Exception {
        AppHost.server.addPlaylist(MEMBER, "Morning", 1, 2, 3);
        PlaylistContentFragment screen = openContent();

        // Row 1 holds item 2, so its heart removes the middle item.
        row(screen.recyclerView, 1).itemView.findViewById(R.id.relativePlayList).performClick();
        settle();
        assertEquals("Removed from playlist.", ShadowToast.getTextOfLatestToast());
        assertEquals("1,3", ids(screen));
        assertEquals("1,3", itemIds(0));
        assertEquals(2, screen.recyclerView.getAdapter().getItemCount());

        // After the removal, row 1 holds item 3, so a tap on the row body opens the detail with id
        // "3".
        row(screen.recyclerView, 1).itemView.performClick();
        settle();
        assertTrue(shown(main) instanceof MeditationDetailFragment);
        assertEquals("3", shown(main).getArguments().getString("id"));
    }

    @Test
    public void anotherAccountsPlaylistIsNotReachable() throws Exception {
        // A second account is registered on the server first, so that a playlist can be owned by
        // it.
        FormBody form = new FormBody.Builder().add("bemail", "other@example.com").add("bconfirmemail", "other@example.com")
                .add("password", "pw123456").add("password2", "pw123456").add("username", "other").build();
        new OkHttpClient().newCall(new Request.Builder().url("http://127.0.0.1:8089/api/register_user").post(form).build()).execute().close();
        long theirs = AppHost.server.addPlaylist("other@example.com", "Theirs", 1);

        // the content screen as a row's "see all" opens it, with their playlist's id
        PlaylistContentFragment screen = new PlaylistContentFragment("Theirs");
        Bundle args = new Bundle();
        args.putLong("playlist_id", theirs);
        screen.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, screen).commit();
        settle();

        // The screen shows its empty state and no items, while the other account's playlist on the
        // server still holds its one item.
        assertEquals(View.VISIBLE, screen.emptyText.getVisibility());
        assertEquals(0, screen.playlistItems.size());
        assertEquals(1, AppHost.server.playlists("other@example.com").get(0).getAsJsonObject().get("total_files").getAsInt());
    }
}
