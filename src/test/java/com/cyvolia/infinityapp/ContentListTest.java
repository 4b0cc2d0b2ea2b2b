package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Screen.list;
import static com.cyvolia.infinityapp.Screen.scrollToBottom;
import static com.cyvolia.infinityapp.Screen.settle;
import static com.cyvolia.infinityapp.Screen.shown;
import static com.cyvolia.infinityapp.Screen.tap;
import static com.cyvolia.infinityapp.Screen.tapRow;
import static com.cyvolia.infinityapp.Screen.view;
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
        Screen.signIn(true);
        main = Screen.start();
    }

    @Test
    public void blogsLoadOnePageAtATimeAndARowOpensItsPage() throws Exception {
        tap(main.findViewById(R.id.linearBlogs));
        Fragment blogs = shown(main);
        assertEquals(5, list(blogs, R.id.recyclerBlogsList).getAdapter().getItemCount());
        // two bottom-of-list events before the reply: page 2 is asked for once
        scrollToBottom(blogs);
        ((NestedScrollView) view(blogs, R.id.nestedScrollView)).scrollTo(0, 0);
        scrollToBottom(blogs);
        settle();
        assertEquals(8, list(blogs, R.id.recyclerBlogsList).getAdapter().getItemCount());
        assertEquals(2, ((FreeBlogsFragment) blogs).page);

        tapRow(list(blogs, R.id.recyclerBlogsList), 7);
        BlogDetailsFragment detail = (BlogDetailsFragment) shown(main);
        String token = Screen.prefs().getString("token", "").substring(7);
        assertEquals("http://127.0.0.1:8089/api/postcontent?post_id=112&smh_mobile_au_user=1&smh_mobile_au_token=" + token,
                shadowOf(detail.webView).getLastLoadedUrl());
    }

    @Test
    public void interactivesPagePastTheFirst() throws Exception {
        tap(main.findViewById(R.id.linearInteractive));
        Fragment interactives = shown(main);
        assertEquals(5, list(interactives, R.id.recyclerBlogsList).getAdapter().getItemCount());
        scrollToBottom(interactives);
        settle();
        assertEquals(6, list(interactives, R.id.recyclerBlogsList).getAdapter().getItemCount());
    }

    @Test
    public void lightLanguageSearchesAndARowOpensThePlayer() throws Exception {
        tap(main.findViewById(R.id.linearLightLanguage));
        Fragment lightLanguage = shown(main);
        EditText search = view(lightLanguage, R.id.edtSearchLightLanguage);
        search.setText("abundance");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        assertEquals(1, list(lightLanguage, R.id.recyclerBlogsList).getAdapter().getItemCount());

        search.setText("zzz");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        settle();
        assertNull(list(lightLanguage, R.id.recyclerBlogsList));
        assertEquals("No Search Results for: zzz", ((TextView) view(lightLanguage, R.id.txt_Blogs_Not_Found)).getText().toString());

        tap(view(lightLanguage, R.id.imgClose));
        assertEquals(5, list(lightLanguage, R.id.recyclerBlogsList).getAdapter().getItemCount());
        // the player opens on it (what it then plays is the player's own job)
        list(lightLanguage, R.id.recyclerBlogsList).findViewHolderForAdapterPosition(0).itemView.performClick();
        main.getSupportFragmentManager().executePendingTransactions();
        MeditationPlayerFragment player = (MeditationPlayerFragment) shown(main);
        assertEquals("301", player.getArguments().getString("blogId"));
        assertEquals("light_language", player.getArguments().getString("blockSlug"));
    }

    @Test
    public void offlineListSaysSo() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        tap(main.findViewById(R.id.linearBlogs));
        assertEquals("No Internet Connection", ((TextView) view(shown(main), R.id.txt_Blogs_Not_Found)).getText().toString());
    }

    @Test
    public void expiredSessionGoesToLogin() throws Exception {
        AppHost.server.expireTokens();
        tap(main.findViewById(R.id.linearInteractive));
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(Screen.prefs().getString("token", "x").isEmpty());
    }
}
