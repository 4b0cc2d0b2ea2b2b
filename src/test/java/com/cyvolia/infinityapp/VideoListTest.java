/*
 * Robolectric tests of the healing-video and distance-healing screens for a member signed in with
 * Member.signIn(true). Each test opens its screen from a home tile, checks the first row's video,
 * loads a second page by scrolling to the bottom, and taps a row to open a BlogDetailsFragment
 * whose web view loaded a post_id address. The page number is read from the fragment's page field.
 * scrollTwice raises two bottom events before settling, so a doubled request shows up as a wrong
 * row count or page.
 */
package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Member.list;
import static com.cyvolia.infinityapp.Member.scrollToBottom;
import static com.cyvolia.infinityapp.Member.settle;
import static com.cyvolia.infinityapp.Member.shown;
import static com.cyvolia.infinityapp.Member.tap;
import static com.cyvolia.infinityapp.Member.tapRow;
import static com.cyvolia.infinityapp.Member.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.fragments.BlogDetailsFragment;
import app.ui.fragments.DistanceHealingFragment;
import app.ui.fragments.HealingVideosFragment;

import com.cyvolia.infinityapp.activities.MainActivity;
import com.flipkart.youtubeview.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The healing-video and distance-healing tiles of an active member: paged video rows that open their page. */
@RunWith(RobolectricTestRunner.class)
public class VideoListTest {
    MainActivity main;

    @Before
    public void activeMember() throws Exception {
        main = Member.signIn(true);
    }

    /** Two bottom-of-list events before the reply: the next page comes once. */
    static void scrollTwice(Fragment videos) throws InterruptedException {
        // Bottom, back to top, bottom again, and only then settle(): both bottom events come
        // before any reply is handled, and the tests expect page 2 once, not pages 2 and 3.
        scrollToBottom(videos);
        ((NestedScrollView) view(videos, R.id.nestedScrollView)).scrollTo(0, 0);
        scrollToBottom(videos);
        settle();
    }

    @Test
    public void healingVideosPageOnceShowTheVideoAndARowOpensItsPage() throws Exception {
        tap(main.findViewById(R.id.linearYoga));
        HealingVideosFragment videos = (HealingVideosFragment) shown(main);
        RecyclerView rows = list(videos, R.id.recyclerDistanceHealingVideo);
        YouTubePlayerView video = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.youtube_player_view);
        tap(video.thumbnail);
        // Tapping the thumbnail makes the player's web view load the first video's watch address.
        assertEquals("https://www.youtube.com/watch?v=jNQXAC9IVRw", shadowOf(video.webView).getLastLoadedUrl());

        // page 2 fails to come, so the next bottom asks for it again
        Member.scrollToBottomFailing(videos);
        // After the failed fetch the page number stays at 1, so the next bottom asks for page 2
        // again.
        assertEquals(1, videos.page);
        scrollTwice(videos);
        // Six rows once page 2 arrives, with page now at 2.
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals(2, videos.page);
        // Row 5, the last of the six, opens post 606.
        tapRow(rows, 5);
        assertTrue(shadowOf(((BlogDetailsFragment) shown(main)).webView).getLastLoadedUrl().endsWith("post_id=606"));
    }

    @Test
    public void distanceHealingPagesOnceAndARowOpensItsPage() throws Exception {
        tap(main.findViewById(R.id.linearDistanceHealing));
        DistanceHealingFragment videos = (DistanceHealingFragment) shown(main);
        RecyclerView rows = list(videos, R.id.recyclerDistanceHealingVideo);
        // Row 0 shows its video player view.
        assertEquals(View.VISIBLE, rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.youtube_player_view).getVisibility());
        scrollTwice(videos);
        assertEquals(6, rows.getAdapter().getItemCount());
        assertEquals(2, videos.page);
        // A tap on row 0 opens post 501.
        tapRow(rows, 0);
        assertTrue(shadowOf(((BlogDetailsFragment) shown(main)).webView).getLastLoadedUrl().endsWith("post_id=501"));
    }
}
