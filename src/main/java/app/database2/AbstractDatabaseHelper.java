/*
 * Supplies the ordered schema migration steps for the app's database (subtitle settings,
 * bookmarks, playlists, channels and favorites) on top of the shared helper base, with no extra
 * preparation or upgrade logic of its own.
 */
package app.database2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import iptv.db.ChannelTableMigration;
import iptv.db.FavoriteTableMigration;
import iptv.db.PlaylistTableMigration;

import app.database3.BaseDatabaseHelper;

public abstract class AbstractDatabaseHelper extends BaseDatabaseHelper {

    public AbstractDatabaseHelper(Context context, String databaseName, int i) {
        super(context, databaseName, i);
    }

    @Override
    public void registerSteps() {
        // Steps are added in this order. Each one checks the version it is given itself, as the
        // two migrations in this package do.
        addMigrationStep(new SubtitleSettingsMigration());
        addMigrationStep(new BookmarkMigration());
        addMigrationStep(new PlaylistTableMigration());
        addMigrationStep(new ChannelTableMigration());
        addMigrationStep(new FavoriteTableMigration());
    }

    @Override
    public void prepareDatabase() {
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int newVersion) {
        super.onUpgrade(sqLiteDatabase, i, newVersion);
    }
}
