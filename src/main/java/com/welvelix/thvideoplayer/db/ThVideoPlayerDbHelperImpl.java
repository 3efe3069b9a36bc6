package com.welvelix.thvideoplayer.db;

import android.annotation.SuppressLint;
import android.content.Context;

/**
 * Process-wide single helper, so all DAOs share one database connection.
 */
public class ThVideoPlayerDbHelperImpl extends ThVideoPlayerDbHelper {
    
    public static final String DATABASE_NAME = "thvideoplayer.db";
    
    @SuppressLint("StaticFieldLeak")
    private static volatile ThVideoPlayerDbHelperImpl gInstance;

    private ThVideoPlayerDbHelperImpl(Context context, String name, int version) {
        super(context, name, version);
    }
    
    /**
     * Double-checked creation. gInstance is volatile, and the Context passed on the first call
     * is the one that is kept.
     */
    public static ThVideoPlayerDbHelperImpl getInstance(Context context) {
        if (gInstance == null) {
            synchronized (ThVideoPlayerDbHelperImpl.class) {
                if (gInstance == null) {
                    gInstance = new ThVideoPlayerDbHelperImpl(context, DATABASE_NAME, DATABASE_VERSION);
                }
            }
        }
        return gInstance;
    }
}
