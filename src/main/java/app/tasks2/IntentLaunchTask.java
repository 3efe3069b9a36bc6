package app.tasks2;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import app.ui2.AllLocalVideoListFragment;

import app.callbacks.HotTopicsCallback;
import news.model.HotTopicsData;
import app.logging.Logger2;

// Intent launches
public final class IntentLaunchTask implements Runnable {
    /**
     * Only 0 and 1 do anything.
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

            default:
                // (A tracked-task refresh on app.download.DownloadTaskTracker, a class that exists
                // nowhere, was merged in as the other kinds and is created nowhere: dropped.)
                return;
        }
    }
}
