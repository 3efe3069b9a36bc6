/*
 * Starts playback from floating-window args in two steps. playFromArgs hands this view's
 * dispatcher and the args to a TaskRunnable on the normal-priority pool and returns at once. The
 * dispatcher's callback then puts the received task cursor into a new MediaCursor and calls
 * setupAndPlay with the extras and index.
 */
package app.download.player;

import android.content.Context;
import android.os.Bundle;

import app.download.db.TaskCursor;
import app.download.list.MediaCursor;
import app.news.TaskRunnable;

import floatingwindow.FloatingWindowArgs;

import floatingwindow.FloatingWindowView;

import com.welvelix.common.ThreadPoolExecutors;

/**
 * Hands a download task cursor and its extras to the player once they have
 * been dispatched from a background thread.
 */
public final class DownloadTaskPlayerPresenter extends FloatingWindowView {

    public final BundleDispatcher dispatcher;

    public DownloadTaskPlayerPresenter(Context context) {
        super(context);
        dispatcher = new BundleDispatcher(new BundleDispatcher.Callback() {
            @Override
            public void dispatch(TaskCursor item, Bundle bundle, int index) {
                // A fresh MediaCursor is built on each dispatch. Any non-null cursor it already
                // holds is closed before the new one replaces it.
                MediaCursor adapter = new MediaCursor();
                TaskCursor prev = adapter.cursor;
                if (prev != null) {
                    prev.close();
                }
                adapter.cursor = item;
                setupAndPlay(adapter, bundle, index);
            }
        });
    }

    @Override
    public boolean playFromArgs(FloatingWindowArgs bundle) {
        BundleDispatcher dispatcher = this.dispatcher;
        // Returns true without waiting, so callers learn only that the work was queued, not that
        // playback started.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new TaskRunnable(1, dispatcher, bundle));
        return true;
    }
}
