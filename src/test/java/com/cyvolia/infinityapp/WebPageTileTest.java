/*
 * Tests of two home tiles after the site's settings are changed. Setup copies stubs/data into a
 * fresh temporary folder. It makes the second home block (index 1) a page block whose content_url
 * is PAGE, and the fifth (index 4) the spirit-foods category, then writes settings.json back and
 * signs in with that folder. The page tile must run a single-user check first and load PAGE only
 * when the check passes. The tests cover a passing check, a session ended by a login elsewhere,
 * and an expired token.
 */
package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Member.list;
import static com.cyvolia.infinityapp.Member.shown;
import static com.cyvolia.infinityapp.Member.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebSettings;

import app.ui.fragments.UrlDetailFragment;

import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/** Home tiles whose block the site makes a web page (tile 2) or the Spirit Foods category (tile 5). */
@RunWith(RobolectricTestRunner.class)
public class WebPageTileTest {
    /**
     * Compared exactly with the address the web view loads, so the tile must load it unchanged,
     * with no token added to it.
     */
    static final String PAGE = "http://127.0.0.1:8089/api/postcontent?post_id=900";
    MainActivity main;

    @Before
    public void siteWithAPageBlock() throws Exception {
        // A fresh copy for each test, so the edits never touch the shared stubs/data folder.
        Path data = Files.createTempDirectory("site");
        try (DirectoryStream<Path> files = Files.newDirectoryStream(Paths.get("stubs", "data"))) {
            // Copies each entry at the folder's top level into the copy.
            for (Path f : files) Files.copy(f, data.resolve(f.getFileName()));
        }
        Path settings = data.resolve("settings.json");
        JsonObject site = new JsonParser().parse(new String(Files.readAllBytes(settings), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonArray blocks = site.getAsJsonArray("app_home_dashboard_block");
        // Index 1 is the block behind the linearDistanceHealing tile, and index 4 below is the one
        // behind linearBlog.
        blocks.get(1).getAsJsonObject().addProperty("block_type", "page");
        blocks.get(1).getAsJsonObject().addProperty("content_url", PAGE);
        blocks.get(4).getAsJsonObject().addProperty("block_type", "category");
        blocks.get(4).getAsJsonObject().addProperty("block_slug", "spirit-foods");
        // Written back before signIn is handed the folder.
        Files.write(settings, site.toString().getBytes(StandardCharsets.UTF_8));
        main = Member.signIn(true, data);
    }

    @Test
    public void pageTileChecksTheSingleUserThenShowsThePage() throws Exception {
        tap(main.findViewById(R.id.linearDistanceHealing));
        UrlDetailFragment page = (UrlDetailFragment) shown(main);
        // The latest alert dialog must exist and no longer be showing once the page is shown.
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // the session goes in a header, not in the address, and the page takes no plain-http parts
        assertEquals(PAGE, shadowOf(page.webView).getLastLoadedUrl());
        assertEquals(Member.prefs().getString("token", ""), shadowOf(page.webView).getLastAdditionalHttpHeaders().get("Authorization"));
        // MIXED_CONTENT_NEVER_ALLOW makes the web view refuse http parts within an https page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
    }

    @Test
    public void aSessionEndedElsewhereIsToldAndContinueSignsOut() throws Exception {
        // The session is ended by a login elsewhere before the tile is tapped, so
        // single_user_check answers with the logged-out message.
        Member.signInElsewhere();
        tap(main.findViewById(R.id.linearDistanceHealing));
        AlertDialog check = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have logged in on another device, so this device has been logged out.", shadowOf(check).getMessage().toString());
        tap(check.getButton(DialogInterface.BUTTON_POSITIVE));
        // Continue leaves an empty token rather than a missing one, because the default null would
        // fail the comparison with "".
        assertEquals("", Member.prefs().getString("token", null));
        // The next activity started is LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedCheckClosesItsDialog() throws Exception {
        // expireTokens sets every session's expiresAt to 0, so the check gets the 401
        // session-expired reply.
        AppHost.server.expireTokens();
        tap(main.findViewById(R.id.linearDistanceHealing));
        UrlDetailFragment page = (UrlDetailFragment) shown(main);
        // The check's progress dialog is closed, and the web view loads nothing.
        assertFalse(page.progressDialog.isShowing());
        assertNull(shadowOf(page.webView).getLastLoadedUrl());
    }

    @Test
    public void spiritFoodsTileListsItsCategory() throws Exception {
        tap(main.findViewById(R.id.linearBlog));
        // Two rows in the spirit-foods category list.
        assertEquals(2, list(shown(main), R.id.recyclerBlogsList).getAdapter().getItemCount());
    }
}
