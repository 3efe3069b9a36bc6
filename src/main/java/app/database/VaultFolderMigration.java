package app.database;

import android.database.sqlite.SQLiteDatabase;

import app.database3.BaseDatabaseHelper;

/**
 * Creates and evolves the vault_folder table.
 */
public final class VaultFolderMigration extends BaseDatabaseHelper.Migration {
    @Override
    public final void upgrade(SQLiteDatabase db, int oldVersion) {
        // create already includes folder_type, so the ALTER runs only for version 16 databases.
        if (oldVersion < 16) {
            create(db);
        } else if (oldVersion < 17) {
            execSafely(db, "ALTER TABLE `vault_folder` ADD `folder_type` INTEGER NOT NULL DEFAULT 0;");
        }
    }

    @Override
    public final void create(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS vault_folder (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT NOT NULL, child_file_count INTEGER NOT NULL DEFAULT 0, folder_cover_file_id INTEGER, add_time INTEGER NOT NULL, folder_type INTEGER NOT NULL DEFAULT 0) ");
    }
}
