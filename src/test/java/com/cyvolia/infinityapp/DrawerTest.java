package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Member.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.cyvolia.infinityapp.activities.CMSPageActivity;
import com.cyvolia.infinityapp.activities.LoginActivity;
import com.cyvolia.infinityapp.activities.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** The drawer shell of a signed-in member whose membership is not active: header, gates, share, rate, pages, contact. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    ActivityController<MainActivity> controller;
    MainActivity main;

    @Before
    public void signedInMember() throws Exception {
        AppHost.start();
        // The token must be stored before the activity is built, since setup runs it through
        // onCreate to onResume and the start reads it then.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", "Bearer " + AppHost.server.tokenFor("member@example.com")).apply();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        settle();
    }


    void click(int id) throws InterruptedException {
        main.findViewById(id).performClick();
        settle();
    }

    String shown() {
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Returns the simple class name so tests compare strings; with an empty container, shown
        // is null and this throws.
        return shown.getClass().getSimpleName();
    }

    /** The last dialog shown whose message holds the text (screens also show "Please Wait..." dialogs). */
    static AlertDialog dialog(String text) {
        // Walks from the newest shown dialog back, so when several carry the same text the latest
        // one is returned.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            // String.valueOf turns a null message into "null", so a dialog without a message is
            // skipped instead of throwing.
            if (shown.get(i) instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) shown.get(i)).getMessage()).contains(text)) {
                return (AlertDialog) shown.get(i);
            }
        }
        // Raising AssertionError makes a missing dialog fail the test with the expected text in
        // its message.
        throw new AssertionError("no dialog says " + text);
    }

    static void press(String text, int button) throws InterruptedException {
        dialog(text).getButton(button).performClick();
        settle();
    }

    /** Draws frames as the screen would, so that the drawer's slide runs. */
    void frames() {
        View screen = main.getWindow().getDecorView();
        // The bitmap has the decor view's size; createBitmap throws on a zero width or height, so
        // this only works after the window has been laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 20 rounds of 50 ms give one second of looper time, each followed by a draw of the whole
        // decor view into the offscreen canvas.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            screen.draw(canvas);
        }
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void headerTogglesTheDrawerAndTheMembersSubMenuAndHomeLeadsBack() throws Exception {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The header shows the installed version with a trailing space.
        assertEquals("Installed version 1.0-stable ", text(main, R.id.textAppInstalledVersion));
        click(R.id.relativeLeft);
        frames();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open closes the drawer and leaves the activity running.
        main.onBackPressed();
        frames();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());

        // The members entry toggles its sub-menu between visible and gone on each click.
        click(R.id.relativeInfinityMembers);
        assertEquals(View.VISIBLE, main.findViewById(R.id.linearInfinityMembersSubMenus).getVisibility());
        click(R.id.relativeInfinityMembers);
        assertEquals(View.GONE, main.findViewById(R.id.linearInfinityMembersSubMenus).getVisibility());

        click(R.id.linearMyVault);
        assertEquals("VaultFragment", shown());
        // Home empties the back stack, shows HomeFragment and hides its own entry while home is
        // shown.
        click(R.id.relativeHome);
        assertEquals("HomeFragment", shown());
        assertEquals(View.GONE, main.findViewById(R.id.relativeHome).getVisibility());
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
    }

    @Test
    public void gatedEntriesAskToUpgradeUntilALoginMakesTheMembershipActive() throws Exception {
        // Both gates are found by this part of their dialog's message.
        String upgrade = "only to Lumen Circle Members";
        click(R.id.linearInfinityChallenges);
        press(upgrade, DialogInterface.BUTTON_NEGATIVE); // Update
        assertEquals("MembershipFragment", shown());
        // Close dismisses the dialog and leaves home shown.
        click(R.id.linearInfinityWisdom);
        assertTrue(dialog(upgrade).isShowing());
        press(upgrade, DialogInterface.BUTTON_POSITIVE); // Close
        assertFalse(dialog(upgrade).isShowing());
        assertEquals("HomeFragment", shown());

        // the member signs in again from the home screen once the membership is active
        AppHost.server.activate("member@example.com");
        // MainActivity is paused while LoginActivity runs and resumed after it finishes, the order
        // a device would use.
        controller.pause();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(main, LoginActivity.class).putExtra("fromScreenName", "home")).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText("member@example.com");
        ((EditText) login.findViewById(R.id.edtPassword)).setText("secret123");
        login.findViewById(R.id.relativeLogin).performClick();
        settle();
        // Login asks about the single-device policy before finishing; Continue completes it.
        press("another device", DialogInterface.BUTTON_POSITIVE); // Single Device Login Policy: Continue
        assertTrue(login.isFinishing());
        // After resume the same entry opens the challenges instead of the gate, so the activity
        // picks up the now active membership on resume.
        controller.resume();
        settle();
        click(R.id.linearInfinityChallenges);
        assertEquals("InfinityChallengesFragment", shown());
    }

    @Test
    public void tellAFriendSharesTheStoreLinkAndRateOpensTheStoreElseTheWebPage() throws Exception {
        click(R.id.linearTell_a_Friend);
        Intent share = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        String web = "https://play.google.com/store/apps/details?id=com.cyvolia.infinityapp";
        // The share text ends with the store's web link for this package.
        assertEquals("Hey check out Infinity App app at : " + web, share.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.linearRateTheApp);
        // Rate first targets the market scheme.
        assertEquals("market://details?id=com.cyvolia.infinityapp", shadowOf(main).getNextStartedActivity().getDataString());

        // a device with no store app, only a browser
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "com.android.browser.BrowserActivity";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // checkActivities(true) makes starting an intent with no matching activity throw, so with
        // only the browser registered the market link fails and rate falls back to the web
        // address.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(R.id.linearRateTheApp);
        assertEquals(web, shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutShowsTheServersPageAndOfflineTheNoInternetMessage() throws Exception {
        click(R.id.linearAboutStarMagic);
        Intent about = shadowOf(main).getNextStartedActivity();
        // About passes its page slug to CMSPageActivity in the started Intent.
        assertEquals("smh-app-about-star-magic", about.getStringExtra("page_slug"));
        CMSPageActivity page = Robolectric.buildActivity(CMSPageActivity.class, about).setup().get();
        settle();
        // The sleep gives the image load time to finish before a second settle.
        Thread.sleep(500);
        settle();
        assertEquals("About Star Magic", text(page, R.id.textviewHeaderText));
        WebView body = page.findViewById(R.id.webviewCMSDetails);
        // The page body is loaded as HTML data, with its markup kept.
        assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("<b>meditations</b>"));
        ImageView image = page.findViewById(R.id.imgCMS);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(image.getDrawable());
        // Once the image has loaded it is visible and its progress bar is gone.
        assertEquals(View.GONE, page.findViewById(R.id.progressBarIMG).getVisibility());

        ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        click(R.id.linearAboutStarMagic);
        // Offline, no activity starts and a dialog with the no-internet string appears instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(dialog(main.getString(R.string.no_internet)).isShowing());
    }

    @Test
    public void aPageTheServerLacksShowsItsMessageAsText() throws Exception {
        CMSPageActivity page = Robolectric.buildActivity(CMSPageActivity.class,
                new Intent(main, CMSPageActivity.class).putExtra("page_slug", "no-such-page")).setup().get();
        settle();
        // A slug the server lacks yields its error message as plain text, and the web view is
        // hidden.
        assertEquals("Error: there is no page with the slug no-such-page.", text(page, R.id.text_Description));
        assertEquals(View.GONE, page.findViewById(R.id.webviewCMSDetails).getVisibility());
    }

    @Test
    public void contactUsChecksTheFieldsThenTheServerStoresTheMessage() throws Exception {
        click(R.id.linearContactUs);
        int[] fields = {R.id.edtFirstName, R.id.edtLastName, R.id.edtCategory, R.id.edtEmail, R.id.edtSubject, R.id.edtPhone, R.id.edtMessage};
        String[] values = {"Ada", "Lovelace", "Support", "ada@example", "Playback", "7700900123", "The player stops after a minute."};
        // Every field gets its value except the first name, left empty; with the email also
        // lacking a domain suffix, submit fails first on the name and then on the email.
        for (int i = 0; i < fields.length; i++) {
            ((EditText) main.findViewById(fields[i])).setText(i == 0 ? "" : values[i]);
        }
        click(R.id.rlSubmit);
        assertEquals("Please enter first name.", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.edtFirstName)).setText("Ada");
        click(R.id.rlSubmit);
        assertEquals("Please enter valid email.", ShadowToast.getTextOfLatestToast());
        // Nothing reached the server while validation failed.
        assertTrue(AppHost.server.contactMessages().isEmpty());

        ((EditText) main.findViewById(R.id.edtEmail)).setText("ada@example.com");
        ((Spinner) main.findViewById(R.id.countryCodePicker)).setSelection(2); // United Kingdom, +44
        click(R.id.rlSubmit);
        List<JsonObject> messages = AppHost.server.contactMessages();
        assertEquals(1, messages.size());
        // The phone is sent with the chosen country code in front: +44 joined to 7700900123.
        assertEquals("+447700900123", messages.get(0).get("phone").getAsString());
        assertEquals("The player stops after a minute.", messages.get(0).get("message").getAsString());
        // OK on the thank-you dialog returns to home.
        press("Thank you for contacting us.", DialogInterface.BUTTON_POSITIVE);
        assertEquals("HomeFragment", shown());
    }
}
