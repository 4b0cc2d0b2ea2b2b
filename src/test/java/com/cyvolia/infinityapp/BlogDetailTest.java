/*
 * Opens posts in the two detail screens and checks the web view's address, header, settings,
 * previous and next stepping, recreation and full-screen video. Each test first signs in an active
 * member through Member.signIn(true). The first reaches BlogDetailFragment through the recipes
 * tile after paging its list; the second reaches BlogDetailsFragment from the blog list. PAGE is
 * the post-content address on the local server at port 8089 that AppHost.start opens, and each
 * check appends a post id to it.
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
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.FrameLayout;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import app.ui.fragments.BlogDetailFragment;
import app.ui.fragments.BlogDetailsFragment;
import app.ui.fragments.RecipesListingFragment;

import com.cyvolia.infinityapp.activities.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A post's page in the web view, with previous and next, from the recipes tile and the blog list. */
@RunWith(RobolectricTestRunner.class)
public class BlogDetailTest {
    static final String PAGE = "http://127.0.0.1:8089/api/postcontent?post_id=";
    MainActivity main;

    @Before
    public void activeMember() throws Exception {
        main = Member.signIn(true);
    }

    @Test
    public void recipesPageOnceAndARowOpensItsPostWithPreviousAndNext() throws Exception {
        tap(main.findViewById(R.id.linearRecipes));
        Fragment recipes = shown(main);
        // page 2 fails to come, so the next bottom asks for it again
        Member.scrollToBottomFailing(recipes);
        // The failed load leaves the page counter at 1, so a page that never arrived is not
        // counted.
        assertEquals(1, ((RecipesListingFragment) recipes).page);
        // Two bottom events with a scroll back to the top between them, before any settling, must
        // still bring page 2 only once: 6 rows with the page counter at 2, not 3.
        scrollToBottom(recipes);
        ((NestedScrollView) view(recipes, R.id.nestedScrollView)).scrollTo(0, 0);
        scrollToBottom(recipes);
        settle();
        assertEquals(6, list(recipes, R.id.recyclerBlogsList).getAdapter().getItemCount());
        assertEquals(2, ((RecipesListingFragment) recipes).page);

        // Row 5 is the last of the six and opens post 406; Next on it has no later post, so only a
        // toast appears and the address stays.
        tapRow(list(recipes, R.id.recyclerBlogsList), 5);
        BlogDetailFragment recipe = (BlogDetailFragment) shown(main);
        assertEquals(PAGE + "406", shadowOf(recipe.webView).getLastLoadedUrl());
        tap(view(recipe, R.id.linearNext));
        assertEquals("Next post not available.", ShadowToast.getTextOfLatestToast());
        tap(view(recipe, R.id.linearPrevious));
        // Previous loads post 405 into the same web view.
        assertEquals(PAGE + "405", shadowOf(recipe.webView).getLastLoadedUrl());

        // recreated by the system, it opens the post it was made for
        BlogDetailFragment again = (BlogDetailFragment) Member.recreated(main, recipe);
        // The recreated fragment loads 406, not 405, so it restores the post it was created for
        // rather than the last one stepped to.
        assertEquals(PAGE + "406", shadowOf(again.webView).getLastLoadedUrl());
    }

    @Test
    public void blogPageStepsToTheNextPostAndPlaysVideoFullScreen() throws Exception {
        tap(main.findViewById(R.id.linearBlogs));
        // Row 0 of the blog list opens BlogDetailsFragment, and Next from it loads post 102.
        tapRow(list(shown(main), R.id.recyclerBlogsList), 0);
        BlogDetailsFragment blog = (BlogDetailsFragment) shown(main);
        tap(view(blog, R.id.linearNext));
        // the session goes in a header, not in the address, and the page takes no plain-http parts
        assertEquals(PAGE + "102", shadowOf(blog.webView).getLastLoadedUrl());
        // The header value must equal the stored token string exactly, prefix included.
        assertEquals(Member.prefs().getString("token", ""), shadowOf(blog.webView).getLastAdditionalHttpHeaders().get("Authorization"));
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, blog.webView.getSettings().getMixedContentMode());

        // the page's video asks for full screen, then the user taps the back arrow
        final boolean[] hidden = {false};
        // This FrameLayout is handed to onShowCustomView as the video view; the chrome client adds
        // its back arrow as child 0, which is tapped below.
        FrameLayout video = new FrameLayout(main);
        // A one-element array lets the anonymous callback record that it was called.
        shadowOf(blog.webView).getWebChromeClient().onShowCustomView(video, new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        // While full screen, the shared header and the previous/next bar are both gone.
        assertEquals(View.GONE, MainActivity.headerView.getVisibility());
        assertEquals(View.GONE, view(blog, R.id.relativeNextPrevious).getVisibility());
        // Tapping the back arrow must call the callback, show the header again and detach the
        // video view from wherever the client placed it.
        tap(video.getChildAt(0));
        assertTrue(hidden[0]);
        assertEquals(View.VISIBLE, MainActivity.headerView.getVisibility());
        assertEquals(null, video.getParent());
    }
}
