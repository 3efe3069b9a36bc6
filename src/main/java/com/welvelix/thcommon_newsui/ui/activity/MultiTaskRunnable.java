/*
 * Runs one of several unrelated jobs chosen by taskType, each casting target to the type it needs.
 * Type 0 shows the refresh spinner of a TopicFollowingActivity that is still loading, and 1
 * reports false to a ResultCallback2. Type 2 resets a CommentReplyCallback, and 3 brings up a
 * placeholder activity when no activity is held. Type 4 reports video counts to analytics, and any
 * other value advances a cast slideshow. A mismatch between taskType and the target's type throws
 * ClassCastException.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;

import com.velvotra.director.activity.EmptyHeldActivity;

import java.util.HashMap;

import ads2.ActivityHolder;
import analytics.EventTracker;
import error.ApiError;
import com.velvotra.director.VelvoTraDirector;
import app.database.VaultFileDao;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.download.callback.VaultFileShareHelper;
import app.httpserver.CastMediaController;
import app.httpserver.SlideshowRunnable;
import app.tasks.ResultCallback2;
import app.callback2.CommentReplyCallback;

public final class MultiTaskRunnable implements Runnable {
    public final int taskType;
    public final Object target;

    public MultiTaskRunnable(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    public void run() {
        switch(taskType) {
            case 0:
                final TopicFollowingActivity topicActivity = (TopicFollowingActivity)this.target;
                // The spinner is set only if loading is still in progress when this runs, so a
                // load that has already finished leaves it off.
                if (topicActivity.isLoading) {
                    topicActivity.getBinding().refreshLayout.setRefreshing(true);
                }

                return;
            case 1:
                ((ResultCallback2)this.target).onResult(false);
                return;
            case 2:
                final CommentReplyCallback callback = (CommentReplyCallback)this.target;
                new ApiError(10002, "no network.");
                callback.onReset();
                return;
            case 3:
                final Activity activity = (Activity)this.target;
                VelvoTraDirector.gDebug.d("onBackToFrontAppOpenAdSkipped, topActivity: " + activity);
                // EmptyHeldActivity is launched only when ActivityHolder has no activity. A known
                // top activity starts it with no transition animation.
                if (ActivityHolder.get().activity == null) {
                    if (activity != null) {
                        activity.startActivity(new Intent(activity, EmptyHeldActivity.class));
                        activity.overridePendingTransition(0, 0);
                    } else {
                        // With no activity, the application context starts it. That needs
                        // FLAG_ACTIVITY_NEW_TASK because the application context is not an
                        // activity.
                        Intent intent = new Intent(VelvoTraDirector.sApplication, EmptyHeldActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        VelvoTraDirector.sApplication.startActivity(intent);
                    }
                }
                return;
            case 4:
                // Reports how many videos exist locally, in the vault and as finished downloads
                Context context = (Context) this.target;
                String[] projection = new String[] { MediaStore.Video.Media._ID };
                ContentResolver contentResolver = context.getContentResolver();
                // Only the _ID column is fetched, since just the row count is used. A null cursor
                // counts as zero.
                Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, null);
                int NumOfLocalVideoCount = 0;
                if (cursor != null) {
                    NumOfLocalVideoCount = cursor.getCount();
                }

                VaultFileShareHelper.getInstance();
                VaultFileDao vaultFileDao = new VaultFileDao(context);
                // The vault count is the size of the full list that queryAllSorted(0) loads.
                final int countVault = vaultFileDao.queryAllSorted(0).size();
                DownloadTaskController accelerateStorage = DownloadTaskController.getInstance(context);
                // Only complete tasks, not locked, of any album are counted as finished downloads.
                final int countTasks = accelerateStorage.getAllDownloadedCount(false, 0, null);
                EventTracker ins = EventTracker.getInstance();
                HashMap<String, Object> event = new HashMap();
                // all_video_count adds local and vault videos only, with downloads reported apart.
                // For example, 12 local and 3 vault videos give 15.
                event.put("count", countVault + NumOfLocalVideoCount);
                ins.trackEvent("all_video_count", event);

                EventTracker ins_local = EventTracker.getInstance();
                HashMap<String, Object> event_local = new HashMap();
                event_local.put("count", NumOfLocalVideoCount);
                ins_local.trackEvent("all_video_count_in_local", event_local);

                EventTracker ins_vault = EventTracker.getInstance();
                HashMap<String, Object> event_vault = new HashMap();
                event_vault.put("count", countVault);
                ins_vault.trackEvent("all_video_count_in_vault", event_vault);

                EventTracker ins_Download = EventTracker.getInstance();
                HashMap<String, Object> event_Download = new HashMap();
                event_Download.put("count", countTasks);
                ins_Download.trackEvent("all_video_count_by_download", event_Download);

                // The cursor is closed only after every count is read, so it stays open through
                // the DAO and download queries.
                if (cursor != null) {
                    cursor.close();

                }
                return;
            default:
                final SlideshowRunnable inst = (SlideshowRunnable) this.target;
                final CastMediaController.ImageBrowserSession session = inst.session;

                // The slideshow advances only while its session is playing and not paused.
                if (!session.playing || session.paused) {
                    return;
                }

                session.showNext();
        }
    }
}
