/*
 * Looks up a set of download task ids in the activity's download controller and hands the result
 * back through the activity's handler. Each id maps to a DownloadTaskItem or to null. The map is
 * posted in a DownloadListUpdater with the position and flag unchanged. If a lookup throws, a
 * DelayedRefreshRunnable carrying the same position and flag is posted instead.
 */
package app.ui.listeners;

import android.os.Handler;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import ss.DownloadTaskItem;

public final class LoadDownloadTasksRunnable implements Runnable {

    public final DirectBrowserDownloadManagerActivity activity;
    public final LinkedHashSet taskIds;
    public final int position;
    public final boolean flag;

    public LoadDownloadTasksRunnable(DirectBrowserDownloadManagerActivity directbrowserdownloadmanageractivity, LinkedHashSet linkedhashset, int i, boolean flag1) {
        activity = directbrowserdownloadmanageractivity;
        taskIds = linkedhashset;
        position = i;
        flag = flag1;
    }

    @Override
    public final void run()
    {
        DirectBrowserDownloadManagerActivity directbrowserdownloadmanageractivity = activity;
        Handler handler = directbrowserdownloadmanageractivity.handler;
        Set set = taskIds;
        int i = position;
        boolean flag1 = flag;
        int j = DirectBrowserDownloadManagerActivity.STATE_IDLE;
        HashMap hashmap = new HashMap();
        try
        {
            // Example: ids {5, 7}, where 5 is a browser-source task and 7 is not, give the map {5:
            // item, 7: null}.
            for(Long l : (Set<Long>)set)
            {
                DownloadTaskData downloadtaskdata = directbrowserdownloadmanageractivity.downloadController.getTask(l);
                // Only tasks of the browser's source (1, as the load task asks) get an item. Others
                // and missing ones map to null, so every requested id still has a key.
                hashmap.put(l, downloadtaskdata != null && downloadtaskdata.source == 1 ? new DownloadTaskItem(downloadtaskdata) : null);
            }
        }
        catch(RuntimeException runtimeexception)
        {
            // A failure part-way drops the partial map, so no half-built result reaches the list.
            handler.post(new DelayedRefreshRunnable(i, directbrowserdownloadmanageractivity, flag1));
            return;
        }
        handler.post(new DownloadListUpdater(directbrowserdownloadmanageractivity, i, flag1, hashmap));
    }
}
