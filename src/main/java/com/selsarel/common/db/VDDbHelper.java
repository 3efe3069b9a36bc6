package com.selsarel.common.db;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Process-wide helper for the videodownloader.db file.
 */
public class VDDbHelper extends VDBaseDBHelper {

    public static final String DATABASE_NAME = "videodownloader.db";
    @SuppressLint("StaticFieldLeak")
    private static volatile VDDbHelper gInstance;

    private VDDbHelper(Context context, String dbName, int version) {
        super(context, dbName, version);
    }

    /**
     * Double-checked lazy init; the Context passed on the first call is the one kept, and later
     * Contexts are ignored. The field is volatile.
     */
    public static VDDbHelper getInstance(Context context) {
        if (gInstance == null) {
            synchronized (VDDbHelper.class) {
                if (gInstance == null) {
                    gInstance = new VDDbHelper(context, DATABASE_NAME, DATABASE_VERSION);
                }
            }
        }
        return gInstance;
    }

}
