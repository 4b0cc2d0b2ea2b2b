package app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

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
        db.insertMeditation("7", "Other vault", "Other_1", "", "", "", "", "", "meditation", "", vaults.get(1).count, 0);

        List<VaultItem> items = db.getMeditationsByVault(first.count);
        assertEquals(1, items.size());
        VaultItem item = items.get(0);
        assertEquals("42", item.meditationId);
        assertEquals("Calm Waters", item.meditationName);
        assertEquals("Calm Waters_1", item.fileName);
        assertEquals("43", item.nextId);
        assertEquals("Vault 1", db.getVaultById(first.count).caption);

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
            assertEquals(1, db.getAllVaults().size());
        }
    }
}
