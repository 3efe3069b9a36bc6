/*
 * Supplies the download database's schema to its base helper. registerSteps hands over one
 * migration step per table or schema, and prepareDatabase adds two view migrations to the base's
 * callbacks list. onUpgrade defers entirely to the base. All three methods are final, so a
 * subclass such as DownloadDatabase only passes the context, name and version through.
 */
package app.downloader.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.database.AlbumMigration;
import app.database.AlbumWithCoverTaskViewMigration;
import app.database.BookmarkSchema;
import app.database.BrowserHistorySchema;
import app.database.ManuallyAddedFileSchema;
import app.database.MyFavoritesSchema;
import app.database.OnlineRecommendationSchema;
import app.database.PlayHistorySchema;
import app.database.TabGroupTableMigration;
import app.database.TabGroupViewMigration;
import app.database.TabTableMigration;
import app.database.VaultFileMigration;
import app.database.VaultFolderMigration;
import app.download.db.TaskDbMigration;

import app.database3.BaseDatabaseHelper;

/**
 * Registers the table migrations and the view migrations of the
 * download database.
 */
public abstract class DownloadDatabaseBase extends BaseDatabaseHelper {

    public DownloadDatabaseBase(Context context, String name, int version) {
        super(context, name, version);
    }

    @Override
    public final void registerSteps() {
        // Each new table or schema needs its own step here. Steps are handed to the base helper in
        // the order of these calls.
        addMigrationStep(new BookmarkSchema());
        addMigrationStep(new BrowserHistorySchema());
        addMigrationStep(new TaskDbMigration());
        addMigrationStep(new TabGroupTableMigration());
        addMigrationStep(new TabTableMigration());
        addMigrationStep(new AlbumMigration());
        addMigrationStep(new VaultFileMigration());
        addMigrationStep(new VaultFolderMigration());
        addMigrationStep(new MyFavoritesSchema());
        addMigrationStep(new PlayHistorySchema());
        addMigrationStep(new ManuallyAddedFileSchema());
        addMigrationStep(new OnlineRecommendationSchema());
    }

    @Override
    public final void prepareDatabase() {
        // The view migrations go into callbacks rather than through addMigrationStep, which keeps
        // them apart from the table steps registered above.
        callbacks.add(new TabGroupViewMigration());
        callbacks.add(new AlbumWithCoverTaskViewMigration());
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Adds no logic of its own. All upgrade behaviour comes from the base helper and the
        // registered steps.
        super.onUpgrade(db, oldVersion, newVersion);
    }
}
