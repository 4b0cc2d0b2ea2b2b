/*
 * Keeps a local SQLite store of meditation entries and of the named vaults that group them, and
 * turns rows into VaultItem and Counter objects. The constructor opens database version 6.
 * onCreate builds both tables for a new install, and onUpgrade migrates older files step by step.
 * Each method fetches the database from the helper itself; some close it afterwards and others
 * leave it open. Readers fetch meditation columns by position, so the schema and the cursor
 * indexes must change together.
 */
package app.session;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import common.helpers.EditTextHelper;
import app.models.Counter;
import app.models.VaultItem;

import java.util.ArrayList;
import java.util.List;

public class StarMagicDbHelper extends SQLiteOpenHelper {

    public StarMagicDbHelper(Context context) {
        // The name and version are passed to SQLiteOpenHelper. Raising 6 makes the next open call
        // onUpgrade, with the stored version as oldVersion.
        super(context, "StarMagic", null, 6);
    }

    /**
     * Returns the meditations of one vault sorted by their ordering value, lowest first; an
     * unknown vault gives an empty list.
     */
    public List<VaultItem> getMeditationsByVault(int vault_id) {
        List<VaultItem> foodList = new ArrayList<VaultItem>();
        // vault_id is an int, so only digits reach the query text. For vault 2 the text is SELECT
        // * FROM MeditationLibrary WHERE vault_id = 2 ORDER BY ordering ASC.
        String selectQuery = String.format("SELECT  * FROM %s WHERE vault_id = %s ORDER BY %s ASC", "MeditationLibrary", vault_id, "ordering");

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                VaultItem foodItem = new VaultItem();
                // Columns are read by position in the order onCreate declares them: 0 id, 1
                // meditation_id, 2 meditation_name, and so on through 10 image_path.
                foodItem.id = cursor.getString(0);
                foodItem.meditationId = cursor.getString(1);
                foodItem.meditationName = cursor.getString(2);
                foodItem.fileName = cursor.getString(3);
                foodItem.startDate = cursor.getString(4);
                foodItem.endDate = cursor.getString(5);
                foodItem.description = cursor.getString(6);
                foodItem.previousId = cursor.getString(7);
                foodItem.nextId = cursor.getString(8);
                foodItem.audioType = cursor.getString(9);
                foodItem.imagePath = cursor.getString(10);
                cursor.getInt(11);
                cursor.getInt(12);

                foodList.add(foodItem);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return foodList;
    }

    /**
     * Looks up one vault and copies its id into count and its package name into caption. Because
     * id is the primary key, the loop runs at most once. With no match, the Counter keeps whatever
     * values its constructor gives it.
     */
    public Counter getVaultById(int id) {
        Counter counter = new Counter();
        // SQLite matches the column name ID to id without regard to case.
        String selectQuery = EditTextHelper.concat("SELECT  * FROM MeditationVaultLibrary WHERE ID =", id);
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        if (cursor.moveToFirst()) {
            do {
                counter.count = cursor.getInt(0);
                counter.caption = cursor.getString(1);

            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return counter;
    }

    //Delete meditationByName from the database
    public void deleteMeditationByName(String meditation_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("MeditationLibrary", "meditation_name=?",
                new String[]{meditation_name});
        db.close();
    }


    /**
     * Adds one meditation row. id is left out so that SQLite assigns it, and vault_id and ordering
     * decide where getMeditationsByVault lists the row. Unlike insertVault, a failed insert here
     * raises no exception.
     */
    public void insertMeditation(String media_id, String meditation_name, String file_name, String description, String startDate, String endDate, String previous_media, String next_media, String audio_type, String image_path, int vault_id, int order) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("meditation_id", media_id);
        values.put("meditation_name", meditation_name);
        values.put("file_name", file_name);
        values.put("start_date", startDate);
        values.put("end_date", endDate);
        values.put("meditation_description", description);
        values.put("meditation_previous_id", previous_media);
        values.put("meditation_next_id", next_media);
        values.put("audio_type", audio_type);
        values.put("image_path", image_path);
        values.put("vault_id", vault_id);
        values.put("ordering", order);
        db.insert("MeditationLibrary", null, values);
    }


    /**
     * The UNIQUE constraint on vault_package_name makes insertOrThrow throw SQLException for a
     * name that is already stored, so callers must be ready to catch it.
     */
    public void insertVault(String vault_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("vault_package_name", vault_name);
        db.insertOrThrow("MeditationVaultLibrary", null, values);
        db.close();
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // id is an INTEGER PRIMARY KEY, so SQLite fills it on insert. The column order here fixes
        // the cursor indexes used by getMeditationsByVault and getAllMeditations.
        db.execSQL("CREATE TABLE MeditationLibrary(id INTEGER PRIMARY KEY,meditation_id TEXT,meditation_name TEXT,file_name TEXT,start_date TEXT,end_date TEXT " +
                ",meditation_description TEXT" +
                ",meditation_previous_id TEXT " +
                ",meditation_next_id TEXT " +
                ",audio_type TEXT " +
                ",image_path TEXT" +
                ", vault_id INTEGER" +
                ", ordering INTEGER" +
                " )");
        // AUTOINCREMENT stops vault ids from being reused after a delete. getAllVaults and
        // getVaultById read the id at index 0 and the name at index 1.
        db.execSQL("CREATE TABLE MeditationVaultLibrary(id INTEGER PRIMARY KEY AUTOINCREMENT,vault_package_name TEXT UNIQUE )");
        Log.i("fgtjhdg", "onCreate: db: " + db);
    }


    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.i("fgtjhdg", "onUpgrade: oldVersion: " + oldVersion + " newVersion " + newVersion);
        // Versions 1 to 4 each receive the columns added after them, then fall through to the
        // version 6 block below. For example, version 3 gains audio_type, image_path and order,
        // then vault_id, ordering and the vault table. Version 5 skips straight to that block.
        if (oldVersion < 5) {
            if (oldVersion == 1) {
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "meditation_description" + "' TEXT DEFAULT '';");
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "meditation_previous_id" + "' TEXT DEFAULT '';");
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "meditation_next_id" + "' TEXT DEFAULT '';");
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "audio_type" + "' TEXT DEFAULT '';");
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "image_path" + "' TEXT DEFAULT '';");
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "order" + "' TEXT DEFAULT '';");
            } else if (oldVersion == 2) {
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "meditation_previous_id" + "' TEXT DEFAULT '';");
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "meditation_next_id" + "' TEXT DEFAULT '';");
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "audio_type" + "' TEXT DEFAULT '';");
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "image_path" + "' TEXT DEFAULT '';");
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "order" + "' TEXT DEFAULT '';");
            } else if (oldVersion == 3) {
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "audio_type" + "' TEXT DEFAULT '';");
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "image_path" + "' TEXT DEFAULT '';");
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "order" + "' TEXT DEFAULT '';");
            } else if (oldVersion == 4) {
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "image_path" + "' TEXT DEFAULT '';");
                db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "order" + "' TEXT DEFAULT '';");
            } else {
                //Drop table
                db.execSQL("DROP TABLE IF EXISTS MeditationLibrary");
                db.execSQL("DROP TABLE IF EXISTS MeditationVaultLibrary");
                // Create tables again
                onCreate(db);
                return;
            }
        }
        // Each older version then gets version 6's vault columns and table.
        if (oldVersion < 6) {
            // Rows already stored receive vault_id 1 and ordering 0.
            db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "vault_id" + "' INTEGER DEFAULT 1;");
            db.execSQL("ALTER TABLE MeditationLibrary ADD COLUMN '" + "ordering" + "' INTEGER DEFAULT 0;");
            db.execSQL("CREATE TABLE MeditationVaultLibrary(id INTEGER PRIMARY KEY AUTOINCREMENT,vault_package_name TEXT UNIQUE )");
        }

    }

    /**
     * Deletes by the primary key passed as text. SQLite applies the column's integer affinity to
     * the bound string, so "7" removes row 7.
     */
    public void deleteMeditationById(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete("MeditationLibrary", "id=?",
                new String[]{id});
        db.close();
    }

    // Getting All meditations
    public List<VaultItem> getAllMeditations() {
        SQLiteDatabase db = this.getReadableDatabase();
        List<VaultItem> foodList = new ArrayList<VaultItem>();
        String selectQuery = "SELECT  * FROM MeditationLibrary";


        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                VaultItem foodItem = new VaultItem();
                foodItem.id = cursor.getString(0);
                foodItem.meditationId = cursor.getString(1);
                foodItem.meditationName = cursor.getString(2);
                foodItem.fileName = cursor.getString(3);
                foodItem.startDate = cursor.getString(4);
                foodItem.endDate = cursor.getString(5);
                foodItem.description = cursor.getString(6);
                foodItem.previousId = cursor.getString(7);
                foodItem.nextId = cursor.getString(8);
                foodItem.audioType = cursor.getString(9);
                foodItem.imagePath = cursor.getString(10);
                cursor.getInt(11);
                cursor.getInt(12);

                foodList.add(foodItem);
            } while (cursor.moveToNext());
        }
        cursor.close();

        return foodList;

    }

    /**
     * Lists every vault, with the id in count and the package name in caption; an empty table
     * gives an empty list.
     */
    public List<Counter> getAllVaults() {
        List<Counter> list = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM MeditationVaultLibrary", null);
        if (cursor.moveToFirst()) {
            do {
                Counter counter = new Counter();
                counter.count = cursor.getInt(0);
                counter.caption = cursor.getString(1);
                list.add(counter);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return list;

    }

}
