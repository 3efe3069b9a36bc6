/*
 * Merges a map of changed download tasks, keyed by task id, into the activity's visible download
 * list. It keeps only tasks whose completion state fits the tab, and submits the new list to the
 * adapter when anything changed. As soon as a matching task is missing from the list, it gives up
 * and calls refreshTasks for a full reload.
 */
package app.ui.listeners;

import app.download.list.DownloadListAdapter4;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import ss.DownloadTaskItem;
import app.ui2.RunnableDispatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 下载列表更新
 */
public final class DownloadListUpdater implements Runnable {

    public final DirectBrowserDownloadManagerActivity activity;
    public final int position;
    public final boolean flag;
    public final HashMap entries;

    public DownloadListUpdater(DirectBrowserDownloadManagerActivity activity, int position, boolean flag, HashMap entries) {
        this.activity = activity;
        this.position = position;
        this.flag = flag;
        this.entries = entries;
    }

    @Override
    public final void run() {
        int initialTab = DirectBrowserDownloadManagerActivity.STATE_IDLE;
        DirectBrowserDownloadManagerActivity activity = this.activity;
        int position = this.position;
        boolean flag = this.flag;
        if (activity.isShowingTab(position, flag)) {
            // Edits go to a copy, and downloadItems is replaced only after all entries are
            // applied.
            ArrayList arrayList = new ArrayList(activity.downloadItems);
            boolean changed = false;
            for (Map.Entry entry : (Set<Map.Entry>) entries.entrySet()) {
                long longValue = ((Long) entry.getKey()).longValue();
                int indexOf = -1;
                // Linear search by task id; indexOf stays -1 when the id is not in the list.
                for (int index = 0; index < arrayList.size(); index++) {
                    if (((DownloadTaskItem) arrayList.get(index)).id == longValue) {
                        indexOf = index;
                        break;
                    }
                }
                DownloadTaskItem downloadTaskItem = (DownloadTaskItem) entry.getValue();
                // A task belongs in this list when "state is 13" equals flag. With flag true only
                // state-13 tasks stay; with flag false every other state stays.
                if (downloadTaskItem != null && (downloadTaskItem.state == 13) == flag) {
                    if (indexOf < 0) {
                        // An unknown task can't be placed in the list, so the whole list reloads
                        // and the remaining entries are skipped.
                        activity.refreshTasks();
                        return;
                    } else if (!downloadTaskItem.equals(arrayList.get(indexOf))) {
                        arrayList.set(indexOf, downloadTaskItem);
                        changed = true;
                    }
                } else if (indexOf >= 0) {
                    arrayList.remove(indexOf);
                    changed = true;
                }
            }
            if (changed) {
                activity.downloadItems = arrayList;
                DownloadListAdapter4 diff = activity.listAdapter;
                DownloadListVisibilityRunnable downloadListVisibilityRunnable = new DownloadListVisibilityRunnable(position, activity, flag);
                ArrayList copy = new ArrayList(arrayList);
                RunnableDispatcher listener = new RunnableDispatcher(downloadListVisibilityRunnable, 2);
                diff.submitList(copy, listener);
            }
        }
    }
}
