/*
 * Exercises the content lists an active member reaches from the drawer and home tiles: blog
 * paging, the interactive list, light-language search, and the no-network and expired-session
 * paths. The @Before signs in through Member.signIn(true); each test taps an entry, takes the
 * fragment now in the container through Member.shown and reads its RecyclerView. Lists grow a page
 * at a time when the scroll view reaches its bottom, and the tests check the fragment's page field
 * as well as the row count, so a lost or repeated page request shows up as a wrong number.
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
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.ui.fragments.BlogDetailsFragment;
import app.ui.fragments.FreeBlogsFragment;
import app.ui.fragments.MeditationPlayerFragment;

import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** The blog, interactive and light-language lists, opened from the drawer and the home tiles by an active member. */
@RunWith(RobolectricTestRunner.class)
public class ContentListTest {
    MainActivity main;

    @Before
    public void activeMember() throws Exception {
        main = Member.signIn(true);
    }

    @Test
    public void blogsLoadOnePageAtATimeAndARowOpensItsPage() throws Exception {
        tap(main.findViewById(R.id.linearBlogs));
        Fragment blogs = shown(main);
        // The first page of blogs holds 5 rows.
        assertEquals(5, list(blogs, R.id.recyclerBlogsList).getAdapter().getItemCount());
        // page 2 fails to come, so the next bottom asks for it again
        Member.scrollToBottomFailing(blogs);
        // The failed page 2 leaves the counter at 1, so the next bottom event asks for page 2
        // again.
        assertEquals(1, ((FreeBlogsFragment) blogs).page);
        // two bottom-of-list events before the reply: page 2 is asked for once
        scrollToBottom(blogs);
        ((NestedScrollView) view(blogs, R.id.nestedScrollView)).scrollTo(0, 0);
        scrollToBottom(blogs);
        settle();
        // 5 rows plus the 3 of page 2 give 8, with page at 2, showing page 2 was added only once
        // despite two bottom events.
        assertEquals(8, list(blogs, R.id.recyclerBlogsList).getAdapter().getItemCount());
        assertEquals(2, ((FreeBlogsFragment) blogs).page);

        // Row 7, the last of the 8, opens post 112, and the detail sends the stored token
        // unchanged as its Authorization header.
        tapRow(list(blogs, R.id.recyclerBlogsList), 7);
        BlogDetailsFragment detail = (BlogDetailsFragment) shown(main);
        assertEquals("http://127.0.0.1:8089/api/postcontent?post_id=112", shadowOf(detail.webView).getLastLoadedUrl());
        assertEquals(Member.prefs().getString("token", ""), shadowOf(detail.webView).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void interactivesPagePastTheFirst() throws Exception {
        tap(main.findViewById(R.id.linearInteractive));
        Fragment interactives = shown(main);
        assertEquals(5, list(interactives, R.id.recyclerBlogsList).getAdapter().getItemCount());
        // One bottom event takes the interactive list from 5 to 6 rows, so its second page holds a
        // single row.
        scrollToBottom(interactives);
        settle();
        assertEquals(6, list(interactives, R.id.recyclerBlogsList).getAdapter().getItemCount());

        // recreated by the system, it lists its own category under its own title again
        String title = MainActivity.headerText.getText().toString();
        // Member.recreated gives the fragment as the system rebuilds it; it must set the same
        // header title and show only the first page's 5 rows, not the 6 already loaded.
        Fragment again = Member.recreated(main, interactives);
        assertEquals(title, MainActivity.headerText.getText().toString());
        assertEquals(5, list(again, R.id.recyclerBlogsList).getAdapter().getItemCount());
    }

    @Test
    public void lightLanguageSearchesAndARowOpensThePlayer() throws Exception {
        tap(main.findViewById(R.id.linearLightLanguage));
        String title = MainActivity.headerText.getText().toString();
        // as the system recreates it, with its title and category
        Fragment lightLanguage = Member.recreated(main, shown(main));
        assertEquals(title, MainActivity.headerText.getText().toString());
        EditText search = view(lightLanguage, R.id.edtSearchLightLanguage);
        search.setText("abundance");
        // One second of main-looper time is advanced after typing, before settling, so a search
        // that runs after a delay has fired.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        // "abundance" matches a single light-language item.
        assertEquals(1, list(lightLanguage, R.id.recyclerBlogsList).getAdapter().getItemCount());

        search.setText("zzz");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        // With no match there is no list, and the not-found text names the query.
        assertNull(list(lightLanguage, R.id.recyclerBlogsList));
        assertEquals("No Search Results for: zzz", ((TextView) view(lightLanguage, R.id.txt_Blogs_Not_Found)).getText().toString());

        // Close clears the search and brings back the 5 unfiltered rows.
        tap(view(lightLanguage, R.id.imgClose));
        assertEquals(5, list(lightLanguage, R.id.recyclerBlogsList).getAdapter().getItemCount());
        // the player opens on it (what it then plays is the player's own job)
        list(lightLanguage, R.id.recyclerBlogsList).findViewHolderForAdapterPosition(0).itemView.performClick();
        // The click only queues the fragment transaction, so it is executed before the player is
        // read.
        main.getSupportFragmentManager().executePendingTransactions();
        MeditationPlayerFragment player = (MeditationPlayerFragment) shown(main);
        // The player gets the row's post id, 301, and the "light_language" block slug as
        // arguments.
        assertEquals("301", player.getArguments().getString("blogId"));
        assertEquals("light_language", player.getArguments().getString("blockSlug"));
    }

    @Test
    public void offlineListSaysSo() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app treat the device as offline, so opening the blog
        // list shows "No Internet Connection" in its not-found text.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(main.findViewById(R.id.linearBlogs));
        assertEquals("No Internet Connection", ((TextView) view(shown(main), R.id.txt_Blogs_Not_Found)).getText().toString());
    }

    @Test
    public void expiredSessionGoesToLogin() throws Exception {
        // Expired tokens make opening a list start LoginActivity and empty the stored token; the
        // default "x" makes the check fail if the key were removed rather than emptied.
        AppHost.server.expireTokens();
        tap(main.findViewById(R.id.linearInteractive));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Member.prefs().getString("token", "x").isEmpty());
    }
}
