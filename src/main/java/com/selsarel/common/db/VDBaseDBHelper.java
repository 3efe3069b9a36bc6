/*
 * Describes the app's database schema to the base helper. registerTables and registerViews hand
 * table and view definitions to addTable and addView. onUpgrade wraps the base upgrade so that
 * isUpgrading reports true while it runs. The constants record the schema version at which each
 * change arrived, and a concrete subclass such as VDDbHelper supplies the file name and the
 * version.
 */
package com.selsarel.common.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.selsarel.main.business.download.db.DownloadTaskTable;
import com.selsarel.main.db.AlbumTable;
import com.selsarel.main.db.AlbumWithCoverTaskView;
import com.selsarel.main.db.BookmarkTable;
import com.selsarel.main.db.BrowserHistoryTable;
import com.selsarel.main.db.ManuallyAddedFileTable;
import com.selsarel.main.db.MyFavoritesTable;
import com.selsarel.main.db.PlayHistoryTable;
import com.selsarel.main.db.TabGroupTable;
import com.selsarel.main.db.TabTable;
import com.selsarel.main.db.TabWithTabGroupView;
import com.selsarel.main.db.VaultFileTable;
import com.selsarel.main.db.VaultFolderTable;
import com.welvelix.common.db.BaseDBHelper;

import app.database.OnlineRecommendationSchema;

public abstract class VDBaseDBHelper  extends BaseDBHelper {
    /**
     * VDDbHelper passes this as its version. It equals DATABASE_VERSION_OF_ADD_SUBTITLE_JSON_STR,
     * the highest of the change constants.
     */
    public static final int DATABASE_VERSION = 23;
    public static final int DATABASE_VERSION_OF_ADD_WEB_BROWSER_MULTI_TAB_AND_M3U8 = 2;
    public static final int DATABASE_VERSION_OF_ADD_REQUEST_HEADER = 3;
    public static final int DATABASE_VERSION_OF_ADD_PRE_DOWNLOAD_PATH = 5;
    public static final int DATABASE_VERSION_OF_ADD_DOWNLOAD_QUALITY = 6;
    public static final int DATABASE_VERSION_OF_ADD_DOWNLOAD_SOURCE = 7;
    public static final int DATABASE_VERSION_OF_ADD_DOWNLOAD_LOCKED = 8;
    public static final int DATABASE_VERSION_OF_ADD_DOWNLOAD_WIDTH_AND_HEIGHT = 9;
    public static final int DATABASE_VERSION_OF_ADD_DOWNLOAD_REFERER_LIST = 10;
    public static final int DATABASE_VERSION_OF_ADD_ALBUM = 11;
    public static final int DATABASE_VERSION_OF_ADD_AUDIO_URL = 12;
    public static final int DATABASE_VERSION_OF_ADD_GROUP_M3U8_URL = 13;
    public static final int DATABASE_VERSION_OF_ADD_MEDIA_SOURCE_TYPE = 14;
    public static final int DATABASE_VERSION_OF_ADD_VAULT = 16;
    public static final int DATABASE_VERSION_OF_ADD_VAULT_FOLDER_TYPE = 17;
    public static final int DATABASE_VERSION_OF_ADD_MY_FAVORITES = 18;
    public static final int DATABASE_VERSION_OF_ADD_PLAY_HISTORY = 19;
    public static final int DATABASE_VERSION_OF_ADD_VAULT_ENCRYPT_STATE = 20;

    public static final int DATABASE_VERSION_OF_ADD_MANUALLY_ADDED_FILE = 21;
    /**
     * Declared before the value 22 below; the numbers give the sequence of changes, not the order
     * of declaration.
     */
    public static final int DATABASE_VERSION_OF_ADD_SUBTITLE_JSON_STR = 23;
    public static final int DATABASE_VERSION_OF_ADD_VAULT_IS_MANUAL = 22;
    /**
     * Set only inside onUpgrade and cleared in its finally block, so it reads true only while the
     * base upgrade runs.
     */
    private boolean mIsUpgrading;

    public VDBaseDBHelper(Context context, String dbName, int version){
        super(context,dbName,version);
    }

    public boolean isUpgrading(){
        return mIsUpgrading;
    }

    /**
     * Tables are handed to addTable in the order written. The last entry is an inline table that
     * passes creation and upgrade on to OnlineRecommendationSchema.
     */
    @Override
    public void registerTables() {
        addTable(new BookmarkTable());
        addTable(new BrowserHistoryTable());
        addTable(new DownloadTaskTable());
        addTable(new TabGroupTable());
        addTable(new TabTable());
        addTable(new AlbumTable());
        addTable(new VaultFileTable());
        addTable(new VaultFolderTable());
        addTable(new MyFavoritesTable());
        addTable(new PlayHistoryTable());
        addTable(new ManuallyAddedFileTable());
        // The start page's recommended sites (DownloadDatabase's table, whose DAOs DownloadDbCounter puts on this helper).
        addTable(new BaseDataBaseTable() {
            @Override
            public void onCreate(SQLiteDatabase db) {
                new OnlineRecommendationSchema().create(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Only oldVersion is passed to the schema object; newVersion is not passed on.
                new OnlineRecommendationSchema().upgrade(db, oldVersion);
            }
        });
    }

    @Override
    public void registerViews() {
        addView(new TabWithTabGroupView());
        addView(new AlbumWithCoverTaskView());
    }

    /**
     * Left empty, so this helper adds no work at this point of the upgrade.
     */
    @Override
    public void beforeFinishUpgrading(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The flag is set before calling the base upgrade, so code reached during it can check
        // isUpgrading. The finally clause clears the flag even if the upgrade throws, so a failed
        // upgrade does not leave it stuck at true.
        mIsUpgrading=true;
        try{
            super.onUpgrade(db,oldVersion,newVersion);
        }
        finally {
            mIsUpgrading=false;
        }
    }
}
