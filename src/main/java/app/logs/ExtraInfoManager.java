/*
 * Keeps one process-wide instance that locates the hidden .extra_info path under the app's
 * external files directory, and carries a callback object that LogsCollector reads when choosing
 * what to zip.
 */
package app.logs;

import android.content.Context;

import java.io.File;

public final class ExtraInfoManager {
    public static volatile ExtraInfoManager sInstance;
    public final Context mContext;

    public Object callback;

    public boolean enabled;

    public ExtraInfoManager(Context context) {
        mContext = context;
    }

    /**
     * Double-checked locking on the volatile field means the first caller's context is kept, and
     * later arguments are ignored.
     */
    public static ExtraInfoManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (ExtraInfoManager.class) {
                if (sInstance == null) {
                    sInstance = new ExtraInfoManager(context);
                }
            }
        }
        return sInstance;
    }

    public final File getExtraInfoFile() {
        return new File(mContext.getExternalFilesDir(null), ".extra_info");
    }
}
