package app.tasks2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import app.ui2.AllLocalVideoListFragment;

import app.download.DownloadTaskTracker;
import app.download.TrackedTask;
import app.task3.VideoTaskItem;
import app.callbacks.HotTopicsCallback;
import news.model.HotTopicsData;
import app.logging.Logger2;

// Intent launches
public final class IntentLaunchTask implements Runnable {
    /**
     * Values other than 0 and 1 run the tracker-refresh branch.
     */
    public final int kind;
    public final Object target;
    public final Object argument;

    public IntentLaunchTask(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // onChanged(topics)
                ((HotTopicsCallback) target).onChanged((HotTopicsData) argument);
                return;

            case 1:
                // selectVideosLauncher.launch(intent, null)
                AllLocalVideoListFragment fragment = (AllLocalVideoListFragment) target;
                Intent intent = (Intent) argument;

                Logger2 log = AllLocalVideoListFragment.LOG;

                try {
                    // A missing handler activity is logged and the action ends, with no error
                    // shown.
                    fragment.getSelectVideosLauncher().launch(intent, null);
                } catch (ActivityNotFoundException e) {
                    AllLocalVideoListFragment.LOG.error(null, e);
                }
                return;

            case 2:
            default:
                // Refresh the tracked task for this item
                DownloadTaskTracker.TaskListener listener = (DownloadTaskTracker.TaskListener) target;
                VideoTaskItem item = (VideoTaskItem) argument;

                DownloadTaskTracker outer = listener.outer;
                if (outer.listener == null) {
                    return;
                }

                // extraFile must be a numeric download id; empty values are ignored and other text
                // throws at parse.
                if (TextUtils.isEmpty(item.extraFile)) {
                    return;
                }

                Long downloadId = Long.valueOf(item.extraFile);
                TrackedTask selected = outer.tasksById.get(downloadId);

                if (selected != null) {
                    // Calls refreshItem, where UiUpdateTask calls updateItem for the same lookup.
                    outer.listener.refreshItem(selected.item);
                }
        }
    }
}
