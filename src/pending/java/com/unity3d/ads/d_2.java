/*
 * Runnable that picks one of four jobs by the mode in b, and casts its two arguments from the
 * untyped fields c and d to suit that mode. Mode 0 passes the pair to UnityAds.e. Mode 1 opens the
 * permission guide screen from a request activity. Mode 2 reads albums with cover tasks from a
 * DownloadDatabase and posts them on for a fragment. Any other mode deletes the
 * video_download_info rows for a task's URL.
 */
package com.unity3d.ads;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.dialog.MediaSelectBottomSheetFragment;
import app.media.helper.DownloadDatabase;
import app.task3.VideoTaskItem;
import app.videoinfo.VideoDownloadDatabaseHelper;

import com.applovin.impl.zf_2;
import com.selsarel.main.model.AlbumWithCoverTask;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionGuideActivity;
import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import java.util.ArrayList;

public final class d_2 implements Runnable {
    /**
     * Mode selector; every value other than 0, 1 and 2 falls to the database delete branch.
     */
    public final int b;
    /**
     * c and d must hold the types that the chosen mode casts them to, or run() throws
     * ClassCastException.
     */
    public final Object c;
    public final Object d;

    public d_2(int mode, Object first, Object second) {
        this.b = mode;
        this.c = first;
        this.d = second;
    }

    @Override
    public final void run() {
        int mode = this.b;
        Object obj = this.d;
        Object obj_ = this.c;
        switch (mode) {
            case 0:
                UnityAds.e((IUnityAdsInitializationListener) obj_, (Throwable) obj);
                return;
            case 1:
                RuntimePermissionRequestActivity activity = (RuntimePermissionRequestActivity) obj_;
                ArrayList permissionGroups = (ArrayList) obj;
                Logger2 logger2 = RuntimePermissionRequestActivity.LOG21;
                Intent intent = new Intent(activity, RuntimePermissionGuideActivity.class);
                intent.putExtra("permission_groups", permissionGroups);
                // The transition animation is disabled before the guide activity starts; that
                // activity receives the permission groups under the "permission_groups" extra.
                activity.overridePendingTransition(0, 0);
                activity.startActivity(intent);
                return;
            case 2:
                MediaSelectBottomSheetFragment fragment = (MediaSelectBottomSheetFragment) obj_;
                DownloadDatabase database = (DownloadDatabase) obj;
                Logger2 logger3 = MediaSelectBottomSheetFragment.LOG;

                // The query runs on whichever thread calls run(); only its result is handed on
                // through AppContext.post.
                final ArrayList<AlbumWithCoverTask> albums = database.getAlbumsWithCoverTask(false);

                AppContext.post(new zf_2(1, fragment, albums));
                return;
            default:
                VideoDownloadDatabaseHelper dbHelper = (VideoDownloadDatabaseHelper) obj_;
                VideoTaskItem videoTaskItem = (VideoTaskItem) obj;
                SQLiteDatabase db = dbHelper.database.openHelper.getWritableDatabase();
                if (db != null) {
                    // setTransactionSuccessful is reached only when the delete does not throw.
                    // endTransaction in finally therefore either commits the delete, or rolls it
                    // back and leaves only a logged warning.
                    db.beginTransaction();
                    try {
                        db.delete("video_download_info", "video_url = ? ", new String[]{videoTaskItem.url});
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        Log.w("VideoDownloadDatabaseHelper", "deleteDownloadItemByUrl failed, exception = " + e.getMessage());
                    } finally {
                        db.endTransaction();
                    }
                }
                return;
        }
    }
}
