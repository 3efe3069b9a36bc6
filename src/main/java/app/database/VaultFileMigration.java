package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

/**
 * Creates and evolves the vault_file table by schema version.
 */
public final class VaultFileMigration extends BaseDatabaseHelper.Migration {
    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion) {
        // Before version 16 the table did not exist, so it is created with all current columns.
        if (oldVersion < 16) {
            create(db);
        }
        // The ALTER steps also run right after create for versions below 16, so execSafely must
        // tolerate an already existing column.
        if (oldVersion < 20) {
            execSafely(db, "ALTER TABLE `vault_file` ADD `encrypt_state` INTEGER NOT NULL DEFAULT 0;");
        }
        if (oldVersion < 22) {
            execSafely(db, "ALTER TABLE `vault_file` ADD `is_manual` INTEGER NOT NULL DEFAULT 0;");
        }
    }

    @Override
    public final void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS vault_file (_id INTEGER PRIMARY KEY AUTOINCREMENT, folder_id INTEGER NOT NULL, path TEXT NOT NULL, original_path TEXT, uuid TEXT NOT NULL, name TEXT NOT NULL, duration TEXT, size INTEGER NOT NULL DEFAULT 0, mime_type TEXT, last_modify_time INTEGER NOT NULL DEFAULT 0, add_time INTEGER NOT NULL DEFAULT 0, encrypt_state INTEGER NOT NULL DEFAULT 0, is_manual INTEGER NOT NULL DEFAULT 0) ");
    }
}
