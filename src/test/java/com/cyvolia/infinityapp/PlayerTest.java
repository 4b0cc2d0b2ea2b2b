/*
 * Robolectric tests of the meditation player. One setup seeds a member's vault with three offline
 * WAV files, posters and database rows; other tests browse the library, Light Language posts,
 * challenges and playlists served by the test server. Static helpers (signInWithVault, vaultItem,
 * wav, openFirstVaultItem) are shared with NotificationTest, so changing them changes both suites.
 * The tests drive the screen by clicks and read its public fields and the static
 * MeditationPlayerFragment.mediaPlayer, playButton and pauseButton. They check next/previous
 * order, repeat and shuffle modes, seeking, downloads to a vault, playlist edits and playback
 * speed.
 */
package com.cyvolia.infinityapp;

import static com.cyvolia.infinityapp.Member.settle;
import static com.cyvolia.infinityapp.Member.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import android.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.preference.PreferenceManager;

import app.models.VaultItem;
import app.session.AppUtils;
import app.session.StarMagicDbHelper;
import app.ui.fragments.MeditationPlayerFragment;
import app.ui.fragments.MyVaultFragment;

import com.cyvolia.infinityapp.activities.MainActivity;
import com.cyvolia.infinityapp.util.AddOfflineSoundDialog;
import com.cyvolia.infinityapp.util.AddSoundInPlaylistDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The player on vault items, played offline from their files: controls, vault order, shuffle, repeat. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    MainActivity main;

    @Before
    public void signedInMemberWithAVault() throws Exception {
        // Every test gets a vault holding the three items, although some tests only use the online
        // library.
        main = signInWithVault();
    }

    static MainActivity signInWithVault() throws Exception {
        MainActivity main = PlaylistTest.signIn();
        // the vault shows the files saved under this user's id
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("user_id", "1").apply();
        StarMagicDbHelper db = new StarMagicDbHelper(main);
        // The vault screen is later opened with vault_id 1, and each item row below is inserted
        // with vault 1.
        db.insertVault("Calm");
        // stored out of order: the vault plays by "ordering"
        vaultItem(db, "12", "Second", 2);
        vaultItem(db, "11", "First", 1);
        vaultItem(db, "13", "Third", 3);
        return main;
    }

    /** A small WAV file in the app's audio folder, its poster, and its MeditationLibrary row in vault 1. */
    static void vaultItem(StarMagicDbHelper db, String id, String title, int order) throws IOException {
        // The "1_" prefix in the file names matches the user_id "1" stored above.
        File audio = new File(AppUtils.getStorageDir("/ApplicationData", RuntimeEnvironment.getApplication()), "1_" + id + ".wav");
        FileOutputStream out = new FileOutputStream(audio);
        out.write(wav());
        out.close();
        out = new FileOutputStream(new File(AppUtils.getStorageDir("/Images", RuntimeEnvironment.getApplication()), "1_" + id + ".jpg"));
        // A 4×4 bitmap written as JPEG gives the item a real poster file, which the notification's
        // album art and list rows can decode.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        // Registers a 60000 ms duration for this file path with ShadowMediaPlayer; the first test
        // reads it back as the total time "01 : 00".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The last two arguments are the vault id and the "ordering" position; the blank strings
        // are fields these tests don't use.
        db.insertMeditation(id, title, audio.getName(), "", "", "", "", "", "meditation", "1_" + id + ".jpg", 1, order);
    }

    /** 44-byte header of a mono 8 kHz 8-bit WAV with 8 samples of silence. */
    static byte[] wav() {
        // 52 bytes in all: a 44-byte header followed by 8 data bytes.
        byte[] b = new byte[52];
        // The four dots are placeholders; they are overwritten when b[4] is set and otherwise stay
        // as '.' bytes.
        String riff = "RIFF....WAVEfmt ";
        for (int i = 0; i < riff.length(); i++) b[i] = (byte) riff.charAt(i);
        int[] le = {44, 0, 0, 0, 16, 0, 0, 0, 1, 0, 1, 0, 0x40, 0x1f, 0, 0, 0x40, 0x1f, 0, 0, 1, 0, 8, 0};
        b[4] = 44;
        // Copies le[4] through le[23] into bytes 16–35, right after the 16 bytes taken from the
        // riff string; the first four entries of le are not copied.
        for (int i = 0; i < 20; i++) b[16 + i] = (byte) le[4 + i];
        String data = "data";
        for (int i = 0; i < 4; i++) b[36 + i] = (byte) data.charAt(i);
        // The data length written here, 8, matches the 8 bytes filled by the loop that follows.
        b[40] = 8;
        for (int i = 44; i < 52; i++) b[i] = (byte) 0x80;
        return b;
    }

    /** The vault's screen, and a tap on one of its rows, as the vault list opens it. */
    MeditationPlayerFragment openFirstVaultItem() throws InterruptedException {
        return openFirstVaultItem(main);
    }

    /**
     * Static so that NotificationTest can open the same item on its own activity.
     */
    static MeditationPlayerFragment openFirstVaultItem(MainActivity main) throws InterruptedException {
        Fragment vault = new MyVaultFragment();
        Bundle args = new Bundle();
        args.putInt("vault_id", 1);
        args.putString("title", "Calm");
        vault.setArguments(args);
        main.getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, vault).commit();
        // The settle lets the vault's RecyclerView lay out; before layout,
        // findViewHolderForAdapterPosition returns null.
        settle();
        ((MyVaultFragment) vault).recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        return (MeditationPlayerFragment) shown(main);
    }

    static String title(MeditationPlayerFragment player) {
        return player.titleText.getText().toString();
    }

    @Test
    public void aVaultItemPlaysFromItsFileWithPlayPauseSkipAndSeek() throws Exception {
        MeditationPlayerFragment player = openFirstVaultItem();
        assertEquals("First", title(player));
        MediaPlayer media = MeditationPlayerFragment.mediaPlayer;
        assertTrue(media.isPlaying());
        assertEquals("01 : 00", player.totalTimeText.getText().toString());

        player.getView().findViewById(R.id.relativePause).performClick();
        assertFalse(media.isPlaying());
        assertEquals(View.VISIBLE, MeditationPlayerFragment.playButton.getVisibility());
        player.getView().findViewById(R.id.relativePlay).performClick();
        assertTrue(media.isPlaying());

        // the seek bar, dragged to 0:20 (the thumb stays there while held) and released
        SeekBar.OnSeekBarChangeListener drag = shadowOf(player.seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(player.seekBar);
        player.seekBar.setProgress(20000);
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(20000, player.seekBar.getProgress());
        drag.onStopTrackingTouch(player.seekBar);
        ShadowLooper.idleMainLooper();
        assertEquals(20000, media.getCurrentPosition(), 200);
        // Forward moves 15000 ms, from 20000 to 35000; each rewind moves back 15000, so two
        // rewinds give 5000, and the third stops at 0 instead of going negative. The 200 ms
        // tolerance allows for drift while the clip plays.
        player.forwardImage.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(35000, media.getCurrentPosition(), 200);
        player.rewindImage.performClick();
        ShadowLooper.idleMainLooper();
        player.rewindImage.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(5000, media.getCurrentPosition(), 200);
        player.rewindImage.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(0, media.getCurrentPosition(), 200);

        // leaving the screen ends its seek bar updates
        Member.tap(MainActivity.homeLayout);
        // Going home must remove the pending seekUpdater from the player's handler; otherwise it
        // would keep posting updates for a screen that is gone.
        assertFalse(player.handler.hasCallbacks(player.seekUpdater));
    }

    @Test
    public void nextAndPreviousWalkTheVaultOrderAndStopAtItsEnds() throws Exception {
        MeditationPlayerFragment player = openFirstVaultItem();
        player.getView().findViewById(R.id.relativePrevious).performClick();
        assertEquals("Previous audio not available in vault.", ShadowToast.getTextOfLatestToast());
        assertEquals("First", title(player));

        MediaPlayer first = MeditationPlayerFragment.mediaPlayer;
        player.getView().findViewById(R.id.relativeNext).performClick();
        assertEquals("Second", title(player));
        // the last track's player is freed
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        player.getView().findViewById(R.id.relativeNext).performClick();
        assertEquals("Third", title(player));
        player.getView().findViewById(R.id.relativeNext).performClick();
        assertEquals("Next audio not available in vault.", ShadowToast.getTextOfLatestToast());
        assertEquals("Third", title(player));
        player.getView().findViewById(R.id.relativePrevious).performClick();
        assertEquals("Second", title(player));
    }

    @Test
    public void repeatGoesOneAllOffAndRepeatAllWrapsTheVault() throws Exception {
        MeditationPlayerFragment player = openFirstVaultItem();
        View repeat = player.getView().findViewById(R.id.btnRepeat);
        // The repeat button cycles through three states: the first click sets the MediaPlayer to
        // loop one track, the second turns on repeat-all, and the third turns both off.
        repeat.performClick();
        assertTrue(MeditationPlayerFragment.mediaPlayer.isLooping());
        repeat.performClick();
        assertTrue(player.isRepeat);
        // With repeat-all on, previous from the first item wraps to "Third" and next from the last
        // wraps back to "First"; without it, the ends only show a toast.
        player.getView().findViewById(R.id.relativePrevious).performClick();
        assertEquals("Third", title(player));
        player.getView().findViewById(R.id.relativeNext).performClick();
        assertEquals("First", title(player));
        repeat.performClick();
        assertFalse(player.isRepeat);
        assertFalse(MeditationPlayerFragment.mediaPlayer.isLooping());
    }

    @Test
    public void shuffleNextPicksAnItemOfTheVault() throws Exception {
        MeditationPlayerFragment player = openFirstVaultItem();
        player.getView().findViewById(R.id.btnShuffle).performClick();
        assertTrue(player.isShuffle);
        player.getView().findViewById(R.id.relativeNext).performClick();
        // Shuffle picks at random, so only membership in the vault is checked, plus the fact that
        // the new pick is playing.
        assertTrue(title(player).matches("First|Second|Third"));
        assertTrue(MeditationPlayerFragment.mediaPlayer.isPlaying());
        player.getView().findViewById(R.id.btnShuffle).performClick();
        assertFalse(player.isShuffle);
    }

    @Test
    public void aFailedDownloadIsNotRecordedAndFreesTheDownloadState() throws Exception {
        // the player as a notification tap reopens it, for a meditation whose audio the server doesn't have
        Intent tap = new Intent(main, MainActivity.class).putExtra("strId", "21").putExtra("strMaditationName", "Dawn")
                .putExtra("strAudio_file", main.getString(R.string.base_url) + "media/missing.mp3");
        MainActivity reopened = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        settle();
        MeditationPlayerFragment player = (MeditationPlayerFragment) shown(reopened);

        player.getView().findViewById(R.id.linearEnableOffline).performClick();
        settle();
        RecyclerView vaults = ShadowDialog.getLatestDialog().findViewById(R.id.recViewItems);
        vaults.findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // "3 audios" counts the three items seeded in signInWithVault.
        assertTrue(shadowOf(confirm).getMessage().toString().startsWith("You have 3 audios in your vault, 18 spaces left"));
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        settle();

        assertEquals("Download fail try again.", ShadowToast.getTextOfLatestToast());
        // The failed download must leave the vault with only its three seeded rows, reset the
        // offline label and clear both the shared AppUtils.isDownloading flag and the player's own
        // flag.
        assertEquals(3, new StarMagicDbHelper(main).getMeditationsByVault(1).size());
        assertEquals("Enable offline", player.offlineText.getText().toString());
        assertFalse(AppUtils.isDownloading);
        assertFalse(player.isDownloaded);
    }

    /** The server's two audio files, a minute long each to the player. */
    void serveTones() {
        for (String tone : new String[]{"tone-bright.wav", "tone-calm.wav"}) {
            // Without media info for these URLs ShadowMediaPlayer has no duration for them; each
            // is given 60000 ms like the vault files.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(main.getString(R.string.base_url) + "media/" + tone), new ShadowMediaPlayer.MediaInfo(60000, 0));
        }
    }

    /** The library's first meditation, played from its detail screen. */
    MeditationPlayerFragment playFirstOfTheLibrary() throws InterruptedException {
        serveTones();
        // The path is the meditation tile, then browse all, then the first row of the grid, then
        // play on the detail screen, so the player gets the library category as its list.
        Member.tap(main.findViewById(R.id.linearMeditation));
        Member.tap(main.findViewById(R.id.relativeBrowseAll));
        Member.tap(Member.row((RecyclerView) shown(main).requireView().findViewById(R.id.recyclerGridList), 0));
        Member.tap(shown(main).requireView().findViewById(R.id.relativePlay));
        return (MeditationPlayerFragment) shown(main);
    }

    @Test
    public void anOnlineMeditationStreamsFromTheServerAndWalksItsCategory() throws Exception {
        MeditationPlayerFragment player = playFirstOfTheLibrary();
        assertEquals("Morning Light", title(player));
        assertTrue(MeditationPlayerFragment.mediaPlayer.isPlaying());

        Member.tap(player.getView().findViewById(R.id.relativePrevious));
        // The online list's end toast has no "in vault", which shows that this player walks the
        // category rather than a vault.
        assertEquals("Previous audio not available.", ShadowToast.getTextOfLatestToast());
        Member.tap(player.getView().findViewById(R.id.relativeNext));
        assertEquals("Deep Sleep", title(player));
        assertTrue(MeditationPlayerFragment.mediaPlayer.isPlaying());
    }

    @Test
    public void leavingThePlayerEndsItsDownloadPoll() throws Exception {
        Member.whileDownloading("Morning Light", () -> {
            MeditationPlayerFragment player = playFirstOfTheLibrary();
            // While the download is in progress the player shows 40% progress. After going home
            // and letting the download move on, the value stays at 40, which proves the left
            // screen stopped polling.
            assertEquals(40f, player.circleProgressView.progress, 0.01f);
            Member.tap(MainActivity.homeLayout);
            Member.downloadMovesOn();
            assertEquals(40f, player.circleProgressView.progress, 0.01f);
        });
    }

    @Test
    public void repeatAllWrapsTheCategoryAtBothEnds() throws Exception {
        MeditationPlayerFragment player = playFirstOfTheLibrary();
        View repeat = player.getView().findViewById(R.id.btnRepeat);
        // Two clicks set repeat-all, as the vault test shows; with it, previous from the
        // category's first item "Morning Light" wraps to its last item, "Sunrise Energy".
        repeat.performClick();
        repeat.performClick();
        Member.tap(player.getView().findViewById(R.id.relativePrevious));
        assertEquals("Sunrise Energy", title(player));
        Member.tap(player.getView().findViewById(R.id.relativeNext));
        assertEquals("Morning Light", title(player));
    }

    @Test
    public void thePlayerAddsItsMeditationToAPlaylistAndRemovesItByUnticking() throws Exception {
        // The playlist starts out holding only item 2, so adding the playing meditation is
        // expected to give "2,1", the new id appended after the existing one.
        AppHost.server.addPlaylist(PlaylistTest.MEMBER, "Morning", 2);
        MeditationPlayerFragment player = playFirstOfTheLibrary();

        Member.tap(player.addToPlaylistLayout);
        AddSoundInPlaylistDialog chooser = (AddSoundInPlaylistDialog) ShadowDialog.getLatestDialog();
        Member.tap(Member.row(chooser.recViewItems, 0));
        Member.tap(chooser.btnAdd);
        assertEquals("Added to playlist.", ShadowToast.getTextOfLatestToast());
        assertEquals("2,1", PlaylistTest.itemIds(0));
        assertEquals(View.VISIBLE, player.addedToPlaylistLayout.getVisibility());

        Member.tap(player.addedToPlaylistLayout);
        chooser = (AddSoundInPlaylistDialog) ShadowDialog.getLatestDialog();
        // Unticking the playlist in the chooser removes the meditation at once, with no add
        // button, and the ids return to "2".
        Member.tap(Member.row(chooser.recViewItems, 0));
        assertEquals("Removed from playlist.", ShadowToast.getTextOfLatestToast());
        assertEquals("2", PlaylistTest.itemIds(0));
    }

    @Test
    public void enableOfflineSavesTheAudioItsPosterAndTheVaultRow() throws Exception {
        MeditationPlayerFragment player = playFirstOfTheLibrary();
        Member.tap(player.enableOfflineLayout);
        Member.tap(Member.row(((AddOfflineSoundDialog) ShadowDialog.getLatestDialog()).recViewItems, 0));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs a single main-looper task, so the download has started but not finished and its
        // shared "in progress" state can be checked before it clears.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // the "download in progress" guard of the player and the detail sees this download
        assertTrue(AppUtils.isDownloading);
        assertEquals("Morning Light", AppUtils.downloadingTitle);
        // The number of settle rounds is capped at 20, so a download that never ends fails the
        // assertions below instead of hanging the test.
        for (int i = 0; i < 20 && AppUtils.isDownloading; i++) settle();

        assertEquals("Morning Light Download Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Enabled offline", player.offlineText.getText().toString());
        List<VaultItem> vault = new StarMagicDbHelper(main).getMeditationsByVault(1);
        // Four rows: the three seeded in signInWithVault plus the one just downloaded.
        assertEquals(4, vault.size());
        VaultItem saved = null;
        for (VaultItem item : vault) if (item.meditationName.equals("Morning Light")) saved = item;
        assertEquals(10240, new File(AppUtils.getStorageDir("/ApplicationData", main), saved.fileName).length());
        // the poster's download queues behind the audio's
        File poster = new File(AppUtils.getStorageDir("/Images", main), saved.imagePath);
        for (int i = 0; i < 20 && poster.length() == 0; i++) settle();
        assertTrue(poster.length() > 0);
    }

    @Test
    public void aLightLanguagePostPlaysWithItsDescriptionAndWalksTheLightLanguagePosts() throws Exception {
        serveTones();
        Member.tap(main.findViewById(R.id.linearLightLanguage));
        Member.tap(Member.row((RecyclerView) shown(main).requireView().findViewById(R.id.recyclerBlogsList), 0));
        MeditationPlayerFragment player = (MeditationPlayerFragment) shown(main);
        assertEquals("Light Language for Heart Healing", title(player));
        // The description is trimmed so that whitespace around the text in the view doesn't affect
        // the comparison.
        assertEquals("Listen with an open heart: Light Language for Heart Healing.", player.descriptionText.getText().toString().trim());
        assertTrue(MeditationPlayerFragment.mediaPlayer.isPlaying());

        Member.tap(player.getView().findViewById(R.id.relativeNext));
        assertEquals("Light Language for Abundance", title(player));
        assertTrue(MeditationPlayerFragment.mediaPlayer.isPlaying());
    }

    @Test
    public void theLightLanguageChallengePlaysItsListInOrderAndStopsAtItsEnd() throws Exception {
        serveTones();
        Member.tap(main.findViewById(R.id.linearInfinityChallenges));
        // Row 2 of the challenge list is the Light Language challenge; its take-challenge button
        // is tapped, not the row itself.
        Member.tap(Member.row((RecyclerView) shown(main).requireView().findViewById(R.id.recyclerInfinityChallenges), 2).findViewById(R.id.relativeTakeChallenge));
        MeditationPlayerFragment player = (MeditationPlayerFragment) shown(main);
        assertEquals("Light Language for Heart Healing", title(player));
        assertTrue(MeditationPlayerFragment.mediaPlayer.isPlaying());

        Member.tap(player.getView().findViewById(R.id.relativePrevious));
        // At the start of the challenge list, previous leaves the title unchanged; no toast is
        // checked here.
        assertEquals("Light Language for Heart Healing", title(player));
        Member.tap(player.getView().findViewById(R.id.relativeNext));
        Member.tap(player.getView().findViewById(R.id.relativeNext));
        assertEquals("Light Language of the Stars", title(player));
        assertTrue(MeditationPlayerFragment.mediaPlayer.isPlaying());
        Member.tap(player.getView().findViewById(R.id.relativeNext));
        assertEquals("Next audio not available.", ShadowToast.getTextOfLatestToast());
        assertEquals("Light Language of the Stars", title(player));
    }

    @Test
    public void aPlaylistQueuesItsMeditationsAndLightLanguagePostsInItsOrder() throws Exception {
        serveTones();
        // The playlist's order is meditation 1, post 301, then meditation 2. Tapping row 1 starts
        // in the middle, with the post, "Light Language for Heart Healing".
        AppHost.server.addPlaylist(PlaylistTest.MEMBER, "Mixed", 1, 301, 2);
        RecyclerView items = PlaylistTest.openMyPlaylists(main).playlistView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.recyclerDashboard);
        Member.tap(Member.row(items, 1));
        MeditationPlayerFragment player = (MeditationPlayerFragment) shown(main);
        assertEquals("Light Language for Heart Healing", title(player));
        assertTrue(MeditationPlayerFragment.mediaPlayer.isPlaying());

        // the end of a track moves on as next does
        shadowOf(MeditationPlayerFragment.mediaPlayer).invokeCompletionListener();
        settle();
        assertEquals("Deep Sleep", title(player));
        assertTrue(MeditationPlayerFragment.mediaPlayer.isPlaying());
        Member.tap(player.getView().findViewById(R.id.relativeNext));
        assertEquals("Next audio not available.", ShadowToast.getTextOfLatestToast());
        Member.tap(player.getView().findViewById(R.id.relativePrevious));
        Member.tap(player.getView().findViewById(R.id.relativePrevious));
        assertEquals("Morning Light", title(player));
        // Two previous clicks from "Deep Sleep" reach "Morning Light", the first entry, and the
        // playlist index shared through AppUtils is kept as the string "0".
        assertEquals("0", AppUtils.currentPlaylistIndex);
    }

    /** A MediaPlayer that keeps its PlaybackParams, which Robolectric's MediaPlayer does not have. */
    @Implements(MediaPlayer.class)
    public static class ShadowMediaPlayerWithSpeed extends ShadowMediaPlayer {
        /**
         * Starts at speed 1, so the default speed is what getPlaybackParams reports before any
         * speed button is pressed.
         */
        PlaybackParams params = new PlaybackParams().setSpeed(1f);

        @Implementation
        protected PlaybackParams getPlaybackParams() {
            return params;
        }

        @Implementation
        protected void setPlaybackParams(PlaybackParams params) {
            this.params = params;
        }
    }

    @Test
    @Config(shadows = ShadowMediaPlayerWithSpeed.class)
    public void aSpeedButtonSetsThePlayersSpeedAndIsTheOneHighlighted() throws Exception {
        MeditationPlayerFragment player = openFirstVaultItem();
        player.speedThreeButton.performClick();
        assertEquals(1.5f, MeditationPlayerFragment.mediaPlayer.getPlaybackParams().getSpeed(), 0.001f);
        player.speedOneButton.performClick();
        assertEquals(0.3f, MeditationPlayerFragment.mediaPlayer.getPlaybackParams().getSpeed(), 0.001f);
        // Only the selected speed button has a background, so pressing one clears the highlight
        // from the one chosen before it.
        assertTrue(player.speedOneButton.getBackground() != null);
        assertTrue(player.speedThreeButton.getBackground() == null);
        player.defaultSpeedButton.performClick();
        assertEquals(1f, MeditationPlayerFragment.mediaPlayer.getPlaybackParams().getSpeed(), 0.001f);
        assertTrue(player.speedOneButton.getBackground() == null);
    }
}
