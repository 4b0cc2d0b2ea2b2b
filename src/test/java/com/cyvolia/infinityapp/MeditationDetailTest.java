/*
 * Covers the meditation detail screen, which is reached from Home through the meditation tile,
 * "browse all" and the grid's first row, for a member signed in as active or inactive. The tests
 * check the text shown and the poster zoom, the membership gate on play and the arguments the
 * player receives, and a guest's way in through the seven-day challenge. They also check downloads
 * into a vault, with the files written to storage and the rows in the local database on success
 * and on failure. Further tests check the playlist chooser against the server's playlists and how
 * the vault chooser draws its dividers. The last test sets the app's shared static download state
 * through Member.whileDownloading and checks that the screen stops updating its progress once it
 * is left.
 */
package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Member.prefs;
import static com.cyvolia.infinityapp.Member.row;
import static com.cyvolia.infinityapp.Member.settle;
import static com.cyvolia.infinityapp.Member.shown;
import static com.cyvolia.infinityapp.Member.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.activities.MainActivity;
import com.cyvolia.infinityapp.util.AddOfflineSoundDialog;
import com.cyvolia.infinityapp.util.InfoDialog;

import app.models.VaultItem;
import app.session.AppUtils;
import app.session.StarMagicDbHelper;
import app.ui.list.DividerItemDecoration;
import app.ui.fragments.MeditationDetailFragment;
import app.ui.fragments.MeditationPlayerFragment;
import app.ui.fragments.MembershipFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** The detail of a meditation, opened from the library's full list. */
@RunWith(RobolectricTestRunner.class)
public class MeditationDetailTest {
    /**
     * Holds the activity of the current test; view() and play() read the fragment shown in it.
     */
    MainActivity main;

    /**
     * Looks in the fragment shown at the moment of the call, which changes with each navigation.
     */
    View view(int id) {
        return shown(main).requireView().findViewById(id);
    }

    /**
     * The flag decides whether the member is seeded as active or inactive. The closing assertion
     * stops later steps from acting on the wrong screen.
     */
    void openFirstOfTheLibrary(boolean active) throws Exception {
        main = Member.signIn(active);
        tap(main.findViewById(R.id.linearMeditation));
        tap(main.findViewById(R.id.relativeBrowseAll));
        tap(row((RecyclerView) view(R.id.recyclerGridList), 0));
        assertTrue(shown(main) instanceof MeditationDetailFragment);
    }

    /** The screen that play opens, with the device gone offline so the player only opens: playing is the player's tests'. */
    Fragment play() throws InterruptedException {
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        tap(view(R.id.relativePlay));
        return shown(main);
    }

    @Test
    public void showsTheMeditationAndZoomsItsPoster() throws Exception {
        openFirstOfTheLibrary(false);
        // The title appears both in the screen body and in the activity's shared header.
        assertEquals("Morning Light", ((TextView) view(R.id.textTitle)).getText().toString());
        assertEquals("Morning Light", MainActivity.headerText.getText().toString());
        // Trimmed because the description is compared without any whitespace around it.
        assertEquals("Greet the day with a gentle breath and a warm light in the heart.", ((TextView) view(R.id.textDescription)).getText().toString().trim());
        assertEquals(View.VISIBLE, view(R.id.relativePlay).getVisibility());
        ImageView poster = (ImageView) view(R.id.imgMaditationImage);
        // The poster arrives asynchronously, so the loop settles until a drawable is set. Each
        // settle sleeps 12 times 50 ms, so 40 rounds wait at most about 24 seconds.
        for (int i = 0; i < 40 && poster.getDrawable() == null; i++) {
            settle();
        }
        assertNotNull(poster.getDrawable());
        tap(view(R.id.imgMaditationImage));
        // Tapping the poster opens the zoom dialog, which must be the newest dialog and showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof MeditationDetailFragment.ZoomImageDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void playNeedsAnActiveMembership() throws Exception {
        openFirstOfTheLibrary(false);
        // An inactive member tapping play gets the upgrade prompt instead of the player.
        tap(view(R.id.relativePlay));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().contains("Aurora Plus Members"));
        tap(prompt.getButton(DialogInterface.BUTTON_NEGATIVE));
        assertTrue(shown(main) instanceof MembershipFragment);

        // The second sign-in as an active member starts over on a fresh server and activity.
        openFirstOfTheLibrary(true);
        Fragment player = play();
        assertTrue(player instanceof MeditationPlayerFragment);
        // The player receives the meditation's id and its category id as strings in its arguments,
        // here "1" and "101" for the first meditation.
        assertEquals("1", player.requireArguments().getString("strId"));
        assertEquals("101", player.requireArguments().getString("meditationCat_id"));
    }

    @Test
    public void theSevenDayChallengeStaysOpenToGuests() throws Exception {
        AppHost.start();
        // No token is written, so the activity opens for a guest, with only the challenge sign-in
        // flag set.
        prefs().edit().putBoolean("isSignInChallenges", true).apply();
        main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        settle();
        tap(main.findViewById(R.id.btn_continue_journey));
        // The challenge's list shows 3 days, and its first row opens "Day 1: Arrive".
        assertEquals(3, ((RecyclerView) view(R.id.recyclerGridList)).getAdapter().getItemCount());
        tap(row((RecyclerView) view(R.id.recyclerGridList), 0));
        assertEquals("Day 1: Arrive", ((TextView) view(R.id.textTitle)).getText().toString());
        // A guest reaches the player without a membership prompt.
        assertTrue(play() instanceof MeditationPlayerFragment);
    }

    /**
     * Opens the vault chooser, picks its first vault and confirms. It then waits, for up to 40
     * settles, for the first toast, which appears whether the download succeeds or fails; callers
     * check which one it is.
     */
    void downloadIntoTheFirstVault() throws Exception {
        tap(view(R.id.linearEnableOffline));
        AddOfflineSoundDialog vaults = (AddOfflineSoundDialog) ShadowDialog.getLatestDialog();
        tap(row(vaults.recViewItems, 0));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation must describe an empty vault, with 0 audios saved so far.
        assertEquals("You have 0 audios in your vault, 21 spaces left and 28 days until they vanish.", shadowOf(confirm).getMessage().toString());
        tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        for (int i = 0; i < 40 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle();
        }
    }

    @Test
    public void enableOfflineDownloadsTheAudioAndPosterIntoTheChosenVault() throws Exception {
        openFirstOfTheLibrary(true);
        downloadIntoTheFirstVault();
        assertEquals("Morning Light Download Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Enabled offline", ((TextView) view(R.id.textEnableOffline)).getText().toString());
        // The stored audio must be exactly 10240 bytes long, and the poster is saved next to it as
        // a non-empty image file.
        assertEquals(10240, new File(AppUtils.getStorageDir("/ApplicationData", main), "1_1.wav").length());
        assertTrue(new File(AppUtils.getStorageDir("/Images", main), "1_1.png").length() > 0);
        // Exactly one database row records the download, under the same file name as the stored
        // audio.
        List<VaultItem> saved = new StarMagicDbHelper(main).getAllMeditations();
        assertEquals(1, saved.size());
        assertEquals("1_1.wav", saved.get(0).fileName);
        // The first vault's count value is passed as the key for its meditations, and the one
        // download must be found under it.
        assertEquals(1, new StarMagicDbHelper(main).getMeditationsByVault(new StarMagicDbHelper(main).getAllVaults().get(0).count).size());
    }

    @Test
    public void addsToAndRemovesFromAPlaylistThroughTheChooser() throws Exception {
        main = Member.signIn(true);
        // The playlist is created on the server before the screen opens, so the chooser lists it;
        // its id is kept to check later that the same playlist remains.
        long playlist = AppHost.server.addPlaylist(Member.EMAIL, "Evening");
        tap(main.findViewById(R.id.linearMeditation));
        tap(main.findViewById(R.id.relativeBrowseAll));
        tap(row((RecyclerView) view(R.id.recyclerGridList), 0));

        tap(view(R.id.linearAddToPlaylist));
        Dialog chooser = ShadowDialog.getLatestDialog();
        tap(row((RecyclerView) chooser.findViewById(R.id.recViewItems), 0));
        // A row must be ticked before Add sends the choice, and the server then counts 1 file in
        // the playlist.
        tap(chooser.findViewById(R.id.btnAdd));
        assertEquals(1, AppHost.server.playlists(Member.EMAIL).get(0).getAsJsonObject().get("total_files").getAsInt());
        // After the add, the screen swaps to its "added to playlist" control, which reopens the
        // chooser.
        assertEquals(View.VISIBLE, view(R.id.linearAddedToPlaylist).getVisibility());

        tap(view(R.id.linearAddedToPlaylist));
        chooser = ShadowDialog.getLatestDialog();
        // Reopened, the chooser shows the playlist ticked, and unticking it removes the meditation
        // at once, without pressing Add.
        CheckBox ticked = (CheckBox) row((RecyclerView) chooser.findViewById(R.id.recViewItems), 0);
        assertTrue(ticked.isChecked());
        tap(ticked);
        // The playlist itself stays, with the same id, while its file count drops to 0.
        assertEquals(playlist, AppHost.server.playlists(Member.EMAIL).get(0).getAsJsonObject().get("id").getAsLong());
        assertEquals(0, AppHost.server.playlists(Member.EMAIL).get(0).getAsJsonObject().get("total_files").getAsInt());
    }

    @Test
    public void aFailedDownloadIsNotRecorded() throws Exception {
        openFirstOfTheLibrary(true);
        // With the server stopped before the download, the download request fails.
        AppHost.server.stop();
        downloadIntoTheFirstVault();
        assertEquals("Download fail try again.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, new StarMagicDbHelper(main).getAllMeditations().size());
        // After the failure the shared download flag is back to false, and no row was written.
        assertFalse(AppUtils.isDownloading);
    }

    @Test
    public void withNoPlaylistTheChooserSaysSoAndNothingBlocksTheScreen() throws Exception {
        openFirstOfTheLibrary(true);
        tap(view(R.id.linearAddToPlaylist));
        // With no playlist, an InfoDialog appears instead of the chooser, and the screen's
        // progress dialog is not left showing.
        assertTrue(ShadowDialog.getLatestDialog() instanceof InfoDialog);
        assertFalse(((MeditationDetailFragment) shown(main)).progressDialog.isShowing());
    }

    @Test
    public void theVaultChooserDrawsItsDividersBetweenItsRows() throws Exception {
        openFirstOfTheLibrary(true);
        // A second vault gives the chooser two rows, so a divider falls between them.
        new StarMagicDbHelper(main).insertVault("Travel");
        tap(view(R.id.linearEnableOffline));
        RecyclerView vaults = ((AddOfflineSoundDialog) ShadowDialog.getLatestDialog()).recViewItems;
        // row() lays the list out at a width of 1080, and the canvas matches that width so the
        // decoration's bounds follow that layout.
        View second = row(vaults, 1);
        vaults.draw(new Canvas(Bitmap.createBitmap(1080, vaults.getHeight(), Bitmap.Config.ARGB_8888)));
        Drawable divider = ((DividerItemDecoration) vaults.getItemDecorationAt(0)).divider;
        // The divider's bottom edge meets the second row's top, so it is drawn just above that
        // row, between the two rows.
        assertEquals(second.getTop(), divider.getBounds().bottom);
    }

    @Test
    public void leavingTheScreenEndsItsDownloadPoll() throws Exception {
        // The title matches the first meditation, so the detail screen opens showing the 40%
        // progress set by whileDownloading.
        Member.whileDownloading("Morning Light", () -> {
            openFirstOfTheLibrary(true);
            MeditationDetailFragment detail = (MeditationDetailFragment) shown(main);
            assertEquals(40f, detail.circularProgressView.progress, 0.01f);
            // Leaving for Home detaches the detail screen while the test keeps its reference to
            // it.
            tap(MainActivity.homeLayout);
            // The download moves to 80% and the test waits 1.5 seconds plus a settle; progress
            // still at 40 shows the screen stopped polling when it was left.
            Member.downloadMovesOn();
            assertEquals(40f, detail.circularProgressView.progress, 0.01f);
        });
    }
}
