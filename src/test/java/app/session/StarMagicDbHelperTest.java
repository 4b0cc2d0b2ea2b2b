/*
 * Robolectric tests of StarMagicDbHelper on the application context. They cover saving and reading
 * vaults and the meditations filed under them, refusing a repeated vault name, and opening
 * databases left at older schema versions. Wherever the helper takes a vault id, the tests pass
 * that vault's count value.
 */
package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import app.models.Counter;
import app.models.VaultItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StarMagicDbHelperTest {

    @Test
    public void vaultAndMeditationAreSavedReadBackByVaultAndDeleted() {
        StarMagicDbHelper db = new StarMagicDbHelper(RuntimeEnvironment.getApplication());
        db.insertVault("Vault 1");
        db.insertVault("Vault 2");
        List<Counter> vaults = db.getAllVaults();
        assertEquals(2, vaults.size());
        Counter first = vaults.get(0);
        assertEquals("Vault 1", first.caption);

        db.insertMeditation("42", "Calm Waters", "Calm Waters_1", "A calm sound", "01/01/2026 10:00:00",
                "29/01/2026 10:00:00", "41", "43", "meditation", "Calm Waters_1", first.count, 0);
        // A second row in the other vault, so the read below checks that only the requested
        // vault's rows come back.
        db.insertMeditation("7", "Other vault", "Other_1", "", "", "", "", "", "meditation", "", vaults.get(1).count, 0);

        List<VaultItem> items = db.getMeditationsByVault(first.count);
        assertEquals(1, items.size());
        VaultItem item = items.get(0);
        assertEquals("42", item.meditationId);
        assertEquals("Calm Waters", item.meditationName);
        assertEquals("Calm Waters_1", item.fileName);
        // The next id is the eighth argument to insertMeditation, "43" here.
        assertEquals("43", item.nextId);
        assertEquals("Vault 1", db.getVaultById(first.count).caption);

        // Deletes by the row's own id, not by the meditation id; the other vault's row must
        // survive.
        db.deleteMeditationById(item.id);
        assertTrue(db.getMeditationsByVault(first.count).isEmpty());
        assertEquals(1, db.getMeditationsByVault(vaults.get(1).count).size());
    }

    @Test
    public void aVaultNameIsUnique() {
        StarMagicDbHelper db = new StarMagicDbHelper(RuntimeEnvironment.getApplication());
        db.insertVault("Vault 1");
        try {
            db.insertVault("Vault 1");
            fail("a duplicate vault name is refused");
        } catch (SQLiteException expected) {
            // Reaching here means the duplicate insert threw SQLiteException, and the first vault
            // is still the only one.
            assertEquals(1, db.getAllVaults().size());
        }
    }

    /** Versions 1 to 5 (the columns the upgrade steps add at 2, 3, 4, 5); old downloads land in the first vault. */
    @Test
    public void anOlderDatabaseGetsTheVaultTableAndColumnsAndKeepsItsDownloads() {
        Context context = RuntimeEnvironment.getApplication();
        // Each version's extra columns, appended cumulatively. Version 1 has the six base columns,
        // version 3 adds description, previous id and next id, and version 5 has them all. The
        // column order is quoted because it is an SQL keyword.
        String[] added = {"", ",meditation_description TEXT", ",meditation_previous_id TEXT,meditation_next_id TEXT",
                ",audio_type TEXT", ",image_path TEXT,'order' TEXT"};
        String columns = "id INTEGER PRIMARY KEY,meditation_id TEXT,meditation_name TEXT,file_name TEXT,start_date TEXT,end_date TEXT";
        for (int version = 1; version <= 5; version++) {
            columns += added[version - 1];
            // Deleted each pass, so every pass starts from a fresh file at exactly that version
            // rather than the schema upgraded in the previous pass.
            context.deleteDatabase("StarMagic");
            SQLiteDatabase old = context.openOrCreateDatabase("StarMagic", Context.MODE_PRIVATE, null);
            old.execSQL("CREATE TABLE MeditationLibrary(" + columns + ")");
            old.execSQL("INSERT INTO MeditationLibrary(meditation_id, meditation_name, file_name) VALUES (?, ?, ?)",
                    new Object[]{"42", "Calm Waters", "1_42.mp3"});
            // Stores the version number in the file; the helper compares it when opening and runs
            // its upgrade steps from there.
            old.setVersion(version);
            old.close();

            StarMagicDbHelper db = new StarMagicDbHelper(context);
            db.insertVault("Vault 1");
            db.insertMeditation("43", "Deep Rest", "1_43.mp3", "", "", "", "", "", "meditation", "1_43.jpg", 1, 1);
            List<VaultItem> items = db.getMeditationsByVault(1);
            // The old row plus the new one in vault 1 shows the upgrade filed the existing
            // download under the first vault; the failure message names the version.
            assertEquals("version " + version, 2, items.size());
            assertEquals("Calm Waters", items.get(0).meditationName);
            assertEquals("1_43.jpg", items.get(1).imagePath);
            db.close();
        }
    }
}
