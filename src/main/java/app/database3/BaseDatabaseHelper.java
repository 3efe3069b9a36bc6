/*
 * Builds an SQLite schema from ordered lists of steps and callbacks that subclasses fill while the
 * helper is constructed. On create every step and then every callback gets create; on upgrade each
 * gets upgrade with the old version. Each writable open turns on foreign key enforcement and logs
 * what SQLite reports. Migration adds a helper that tolerates re-adding an existing column, so
 * upgrade SQL can run again without failing.
 */
package app.database3;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.LinkedList;

import app.logging.Logger2;
import app.music.ui.PageLogger;

public abstract class BaseDatabaseHelper extends SQLiteOpenHelper {
    public static final Logger2 logger =
            new Logger2(Logger2.decrypt(""));

    public abstract void registerSteps();

    public abstract void prepareDatabase();

    public final LinkedList<SchemaStep> steps = new LinkedList<>();
    public final LinkedList<SchemaCallback> callbacks = new LinkedList<>();

    /**
     * registerSteps and then prepareDatabase run inside this constructor, so both run before any
     * subclass constructor body and before subclass field initializers.
     */
    public BaseDatabaseHelper(Context context, String databaseName, int version) {
        super(context, databaseName, null, version);
        registerSteps();
        prepareDatabase();
    }

    public final void addMigrationStep(Migration step) {
        steps.add(step);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        logger.debug("DataHelper.OpenHelper onCreate database");

        // Steps run in insertion order and all before the callbacks, so a callback can rely on the
        // tables every step created.
        for (SchemaStep arch : steps) {
            arch.create(db);
        }

        for (SchemaCallback c : callbacks) {
            c.create(db);
        }
    }

    @Override
    public final void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            // SQLite keeps this setting per connection, so it is applied on every open rather than
            // once at create time.
            db.execSQL("PRAGMA foreign_keys=ON;");
            Cursor cursor = db.rawQuery("PRAGMA foreign_keys", null);
            if (cursor.moveToFirst()) {
                PageLogger.logIndexed("SQLite foreign key support (1 is on, 0 is off): ",
                        cursor.getInt(0), logger);
            } else {
                logger.debug("SQLite foreign key support NOT AVAILABLE");
            }
            if (!cursor.isClosed()) {
                cursor.close();
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logger.debug("SQLiteOpenHelper onUpgrade, " + oldVersion + " -> " + newVersion);

        // newVersion is not passed on, so a step added for a later version must check oldVersion
        // itself and skip work that is already applied.
        for (SchemaStep schema : steps) {
            schema.upgrade(db, oldVersion);
        }

        for (SchemaCallback c : callbacks) {
            c.upgrade(db, oldVersion);
        }
    }

    public interface SchemaStep {
        void create(SQLiteDatabase db);

        void upgrade(SQLiteDatabase db, int oldVersion);
    }

    public interface SchemaCallback {
        void create(SQLiteDatabase db);

        void upgrade(SQLiteDatabase db, int oldVersion);
    }

    /**
     * Base for a schema step, with a helper that ignores duplicate-column errors.
     */
    public abstract static class Migration implements SchemaStep {

        public static void execSafely(SQLiteDatabase db, String sql) {
            try {
                db.execSQL(sql);
            } catch (SQLiteException sqle) {
                // Only a message containing duplicate column name is swallowed and logged, as when
                // an ADD COLUMN runs against a table that already has that column; any other
                // SQLite error propagates.
                if (sqle.getMessage() != null && sqle.getMessage().contains("duplicate column name")) {
                    logger.debug("Ignore this exception since the column already exists");
                    logger.error(null, sqle);
                } else {
                    throw sqle;
                }
            }
        }
    }

    public abstract static class ViewMigration implements SchemaCallback {
    }
}
