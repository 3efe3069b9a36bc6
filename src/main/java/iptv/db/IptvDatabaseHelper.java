package iptv.db;

import android.content.Context;

import app.database3.BaseDatabaseHelper;

/**
 * Holds the IPTV tables: playlists, their channels and favorite channels.
 * Version 8 matches the last schema step of the table migrations.
 */
public final class IptvDatabaseHelper extends BaseDatabaseHelper {
    private static volatile IptvDatabaseHelper instance;

    public static IptvDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (IptvDatabaseHelper.class) {
                if (instance == null) {
                    instance = new IptvDatabaseHelper(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    private IptvDatabaseHelper(Context context) {
        super(context, "iptv.db", 8);
    }

    @Override
    public void registerSteps() {
        // Playlists first: the channel upgrade recomputes iptv_playlist.channel_count.
        addMigrationStep(new PlaylistTableMigration());
        addMigrationStep(new ChannelTableMigration());
        addMigrationStep(new FavoriteTableMigration());
    }

    @Override
    public void prepareDatabase() {
    }
}
