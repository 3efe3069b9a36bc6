package com.welvelix.common.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * An open helper built from registered tables and views: on create, every table is created, then
 * each gets its post-create step, then the views are created; on upgrade, each table and then each
 * view upgrades itself from the old version.
 */
public abstract class BaseDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "BaseDBHelper";

    private final List<BaseDataBaseTable> mTables = new ArrayList<>();
    private final List<BaseDataBaseView> mViews = new ArrayList<>();

    public BaseDBHelper(Context context, String dbName, int version) {
        super(context, dbName, null, version);
        registerTables();
        registerViews();
    }

    /** Adds every table with {@link #addTable}. Called once, from the constructor. */
    public abstract void registerTables();

    /** Adds every view with {@link #addView}. Called once, from the constructor. */
    public abstract void registerViews();

    /** Runs at the end of {@link #onUpgrade}, after the tables and views have upgraded. */
    public abstract void beforeFinishUpgrading(SQLiteDatabase db, int oldVersion, int newVersion);

    public void addTable(BaseDataBaseTable table) {
        mTables.add(table);
    }

    public void addView(BaseDataBaseView view) {
        mViews.add(view);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (BaseDataBaseTable table : mTables) {
            table.onCreate(db);
        }
        for (BaseDataBaseTable table : mTables) {
            table.onPostCreate(db);
        }
        for (BaseDataBaseView view : mViews) {
            view.onCreate(db);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, "onUpgrade " + getDatabaseName() + ", " + oldVersion + " -> " + newVersion);
        for (BaseDataBaseTable table : mTables) {
            table.onUpgrade(db, oldVersion, newVersion);
        }
        for (BaseDataBaseView view : mViews) {
            view.onUpgrade(db, oldVersion, newVersion);
        }
        beforeFinishUpgrading(db, oldVersion, newVersion);
    }

    /** Foreign keys (ON DELETE CASCADE and the like) are enforced only when switched on per connection. */
    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        if (!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    public abstract static class BaseDataBaseTable {
        public abstract void onCreate(SQLiteDatabase db);

        public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);

        /** Runs after every table has been created, e.g. to fill in first rows. */
        public void onPostCreate(SQLiteDatabase db) {
        }

        /**
         * Runs one ALTER TABLE of an upgrade step. A column that is already there (the step ran
         * before, or the table was just created with it) is logged and skipped.
         */
        protected void alterTableForUpgrade(SQLiteDatabase db, String alterSql) {
            try {
                db.execSQL(alterSql);
            } catch (SQLException e) {
                Log.w(TAG, "alterTableForUpgrade failed: " + alterSql, e);
            }
        }
    }

    public abstract static class BaseDataBaseView {
        public abstract void onCreate(SQLiteDatabase db);

        public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
    }
}
