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
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvolia.infinityapp.activities.MainActivity;

import app.models.Counter;
import app.models.VaultItem;
import app.session.AppUtils;
import app.session.StarMagicDbHelper;
import app.ui.fragments.MeditationPlayerFragment;
import app.ui.fragments.MyVaultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** My Vault, from the drawer, for the signed-in member (user id 1) on the local database. */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    MainActivity main;
    StarMagicDbHelper store;
    /**
     * Read from the count field of the first vault; the tests pass it wherever a vault id is
     * expected, to insertMeditation, getVaultById and getMeditationsByVault.
     */
    int vault1;

    @Before
    public void signedInMember() throws Exception {
        // Comes first because the token below is asked of AppHost.server.
        AppHost.start();
        // Written before the activity is built, so both values are already in place when
        // MainActivity starts; apply() updates the in-memory preferences at once, so no wait is
        // needed.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("token", "Bearer " + AppHost.server.tokenFor("member@example.com"))
                .putString("user_id", "1").apply();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // A helper of its own on the activity's context, used to seed and check rows alongside the
        // screens.
        store = new StarMagicDbHelper(main);
        // At least one vault must exist once the activity is set up; get(0) on an empty list
        // throws, which fails every test in setup.
        vault1 = store.getAllVaults().get(0).count;
    }


    /** An offline download as the download task leaves it: audio and poster files plus the row. */
    File[] downloaded(String user, String id, String title, int order) throws Exception {
        // The audio is named user_id.mp3 and the poster that name plus .png, so ("1", "42") gives
        // 1_42.mp3 and 1_42.mp3.png; the user appears only here, never as a separate argument to
        // insertMeditation.
        String fileName = user + "_" + id + ".mp3";
        File audio = new File(AppUtils.getStorageDir("/ApplicationData", main), fileName);
        // A zero-byte audio file, since only its path and its existence are checked, by
        // assertPlaying and the deletion tests.
        new FileOutputStream(audio).close();
        File image = new File(AppUtils.getStorageDir("/Images", main), fileName + ".png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // A 4 by 4 PNG, so the list test can tell the loaded poster from a fallback icon by
            // its width of 4.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The poster is stored by file name only, and the row goes into vault1 at the given order
        // (0, 1 and 2 in these tests).
        store.insertMeditation(id, title, fileName, "", "", "", "", "", "meditation", image.getName(), vault1, order);
        // Index 0 is the audio and 1 the poster; tests assert on both after a removal.
        return new File[]{audio, image};
    }

    Fragment shown() {
        // Whatever fragment now fills fragment_container; callers cast it to the class they
        // expect, so a different screen fails with ClassCastException.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    RecyclerView openVaults() throws InterruptedException {
        // Opens My Vault through its drawer entry, then returns the vaults list from the
        // activity's view tree.
        main.findViewById(R.id.linearMyVault).performClick();
        settle();
        return main.findViewById(R.id.recyclerVaults);
    }

    MyVaultFragment openVault1() throws InterruptedException {
        // See all is looked for in the parent of the "Vault 1" title, so it is that vault's
        // control and not another's; if "Vault 1" is not listed this fails with a
        // NullPointerException.
        View title = withText(openVaults(), "Vault 1");
        ((View) title.getParent()).findViewById(R.id.textSeeAll).performClick();
        settle();
        return (MyVaultFragment) shown();
    }

    /**
     * Depth-first search in child order, giving the first TextView whose whole text equals the
     * given text, or null if none does.
     */
    static View withText(View view, String text) {
        // contentEquals compares the full text, so "Calm" would not match "Calm Waters", and the
        // padded name "  Morning " matches "Morning" only once trimmed.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The list row holding a view. */
    static View row(View view) {
        // The view must lie inside a RecyclerView row, otherwise the climb passes the root and the
        // cast or the next call fails; the result is the list's direct child, so a click on it
        // acts as a row tap.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    void enterName(String name) throws InterruptedException {
        // Works on whichever dialog appeared last, so it must come right after the click that
        // opens the name dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edtPlaylistName)).setText(name);
        dialog.findViewById(R.id.btnSave).performClick();
        settle();
    }

    String message() {
        // Used for the refusal messages the add button shows, read from the latest dialog's title.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtDialogTitle)).getText().toString();
    }

    void menu(String vault, int item) throws InterruptedException {
        // Tapping the vault's name shows a popup, and then the menu listener is called with the
        // item of the given id (R.id.edit or R.id.delete) instead of clicking the menu.
        withText(main.findViewById(R.id.recyclerVaults), vault).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        settle();
    }

    /**
     * Keeps the list's order, so comparing with Arrays.asList checks the stored order too.
     */
    List<String> names(List<VaultItem> items) {
        List<String> names = new ArrayList<>();
        for (VaultItem item : items) {
            names.add(item.meditationName);
        }
        return names;
    }

    void assertPlaying(File audio, String title) {
        MeditationPlayerFragment player = (MeditationPlayerFragment) shown();
        // The player must be given the downloaded file's absolute path and must show the offline
        // label.
        assertEquals(audio.getAbsolutePath(), player.offlineFile);
        assertEquals(title, player.titleText.getText().toString());
        assertEquals("Enabled offline", player.offlineText.getText().toString());
    }

    @Test
    public void vaultsAreListedWithTheirItemsAndAnItemPlaysOffline() throws Exception {
        File[] calm = downloaded("1", "42", "Calm Waters", 0);
        RecyclerView vaults = openVaults();
        // Caption of the seeded vault, checked in the store before it is looked for in the list.
        assertEquals("Vault 1", store.getVaultById(vault1).caption);
        assertNotNull(withText(vaults, "Vault 1"));
        View item = row(withText(vaults, "Calm Waters"));
        // A seeded item shows its row with the progress bar gone.
        assertEquals(View.GONE, item.findViewById(R.id.progress_bar).getVisibility());
        // the thumbnail is the stored 4 x 4 poster, not the grid icon shown when it fails
        assertEquals(4, ((BitmapDrawable) ((ImageView) item.findViewById(R.id.imgMorning)).getDrawable()).getBitmap().getWidth());

        // A tap on the row opens the player on the seeded audio file.
        item.performClick();
        settle();
        assertPlaying(calm[0], "Calm Waters");
    }

    @Test
    public void vaultsAreAddedRenamedAndDeletedWithTheirFiles() throws Exception {
        File[] calm = downloaded("1", "42", "Calm Waters", 0);
        RecyclerView vaults = openVaults();
        // addButton is a static field of MainActivity, reached without the activity instance.
        MainActivity.addButton.performClick();
        // Leading and trailing spaces are given, and the next line expects the list to show the
        // name without them.
        enterName("  Morning ");
        assertNotNull(withText(vaults, "Morning"));

        // Renames through the popup's edit entry and the same name dialog.
        menu("Morning", R.id.edit);
        enterName("Evening");
        assertNull(withText(vaults, "Morning"));
        assertNotNull(withText(vaults, "Evening"));

        // Deleting Vault 1 must take its meditation rows and both seeded files with it, as the
        // lines below check.
        menu("Vault 1", R.id.delete);
        assertNull(withText(vaults, "Vault 1"));
        List<Counter> left = store.getAllVaults();
        // One vault left means setup began with exactly one, the one just deleted.
        assertEquals(1, left.size());
        assertEquals("Evening", left.get(0).caption);
        // vault1 is the deleted vault's id, so its lookup must now come back empty.
        assertTrue(store.getMeditationsByVault(vault1).isEmpty());
        assertFalse(calm[0].exists());
        assertFalse(calm[1].exists());
    }

    @Test
    public void aDuplicateNameAndASeventhVaultAreRefused() throws Exception {
        openVaults();
        MainActivity.addButton.performClick();
        // The start vault is already called "Vault 1", so this name is refused with the message
        // below.
        enterName("Vault 1");
        assertEquals("This vault already exists", message());
        // Four more vaults go straight into the store: 1 + 4 = 5, leaving room for one more
        // through the dialog.
        for (int i = 2; i <= 5; i++) {
            store.insertVault("Vault " + i);
        }
        MainActivity.addButton.performClick();
        enterName("Vault 6");
        // 5 + 1 = 6, the limit that the next refusal names.
        assertEquals(6, store.getAllVaults().size());
        // With six vaults the tap is refused at once: no name is entered, and the latest dialog
        // shows the refusal.
        MainActivity.addButton.performClick();
        assertEquals("You already have 6 vaults. Please delete an existing vault.", message());
    }

    @Test
    public void aVaultShowsThisUsersItemsItsCapacityTheTutorialOnceAndPlaysAnItem() throws Exception {
        // Two items of user 1 and one of user 2, all in vault1; only the first two may be listed.
        downloaded("1", "42", "Calm Waters", 0);
        File[] rest = downloaded("1", "43", "Deep Rest", 1);
        downloaded("2", "44", "Not mine", 2);
        MyVaultFragment vault = openVault1();
        RecyclerView list = vault.recyclerView;
        assertEquals("Vault 1", MainActivity.headerText.getText().toString());
        assertNotNull(withText(list, "Calm Waters"));
        assertNull(withText(list, "Not mine"));
        // Counts 2, the items of user 1 only, over a capacity of 21; the seek bar shows the same
        // 2.
        assertEquals("2 / 21", vault.freeSpaceText.getText().toString());
        assertEquals(2, vault.spaceSeekBar.getProgress());
        // The tutorial shows on this first visit, and OK hides it.
        assertEquals(View.VISIBLE, vault.tutorialView.getVisibility());
        vault.getView().findViewById(R.id.btnOk).performClick();
        assertEquals(View.GONE, vault.tutorialView.getVisibility());

        row(withText(list, "Deep Rest")).performClick();
        settle();
        assertPlaying(rest[0], "Deep Rest");
        // Back from the player, the vault screen is looked up again, and the tutorial must stay
        // hidden once it has been dismissed.
        main.getSupportFragmentManager().popBackStackImmediate();
        settle();
        assertEquals(View.GONE, ((MyVaultFragment) shown()).tutorialView.getVisibility());
    }

    @Test
    public void aDraggedItemKeepsItsNewPlace() throws Exception {
        downloaded("1", "42", "Calm Waters", 0);
        downloaded("1", "43", "Deep Rest", 1);
        downloaded("1", "45", "Night Sky", 2);
        MyVaultFragment vault = openVault1();
        View row = row(withText(vault.recyclerView, "Calm Waters"));
        // x is the row's middle and y its middle in list coordinates; down lies 1.2 row heights
        // lower, so a 100 px row at top 0 gives y 50 and down 170, past the second row's middle at
        // 150.
        float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f, down = y + row.getHeight() * 1.2f;
        long time = SystemClock.uptimeMillis();
        // The press starts on Calm Waters, the first row.
        vault.recyclerView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        // a long press picks the row up; the list takes over the touch at the first move
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // A 1 px move comes first so the list takes the touch, then the jump to down.
        for (float to : new float[]{y + 1, down}) {
            vault.recyclerView.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x, to, 0));
        }
        // Ends the gesture where the last move left it.
        vault.recyclerView.dispatchTouchEvent(MotionEvent.obtain(time, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, down, 0));
        settle();
        // The store holds the new order: Calm Waters and Deep Rest have swapped, and Night Sky
        // stays last.
        assertEquals(Arrays.asList("Deep Rest", "Calm Waters", "Night Sky"), names(store.getMeditationsByVault(vault1)));
        // relativePlayList asks for confirmation, and the positive button removes the item; the
        // other two must keep their order in the store.
        row(withText(vault.recyclerView, "Deep Rest")).findViewById(R.id.relativePlayList).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(Arrays.asList("Calm Waters", "Night Sky"), names(store.getMeditationsByVault(vault1)));
    }

    @Test
    public void aRemovedItemLosesItsRowAndFiles() throws Exception {
        File[] calm = downloaded("1", "42", "Calm Waters", 0);
        MyVaultFragment vault = openVault1();
        // The same removal path, on a vault holding a single item.
        row(withText(vault.recyclerView, "Calm Waters")).findViewById(R.id.relativePlayList).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The toast text the app shows for an item removal.
        assertEquals("Vault removed successfully.", ShadowToast.getTextOfLatestToast());
        assertTrue(store.getMeditationsByVault(vault1).isEmpty());
        assertFalse(calm[0].exists());
        assertFalse(calm[1].exists());
        assertNull(withText(vault.recyclerView, "Calm Waters"));
        // With no items left, the empty message shows.
        assertEquals(View.VISIBLE, vault.emptyText.getVisibility());
    }
}
