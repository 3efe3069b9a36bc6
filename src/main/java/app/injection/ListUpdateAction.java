/*
 * Runs one of two actions picked by type, each casting the three untyped fields to what it needs.
 * Type 0 answers a cross-thread query from the media detector: it writes the detect callback's
 * isEnabled() result into the shared DetectState, or true when no callback is set, and then
 * releases the waiting thread through the latch. Any other type pushes a file list to a
 * FileListView.
 */
package app.injection;

import app.audio.view.CommonBaseView;
import app.audio.view.FileListView;
import app.logging.Logger2;
import app.mvp.base.BasePresenter;

import com.music.presenters.AudioListPresenter;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

public final class ListUpdateAction implements Runnable {
    public final int type;
    public final Object target;
    public final Object argument;
    public final Object extra;

    public ListUpdateAction(Object target, Object argument, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.argument = argument;
        this.extra = extra;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0: {
                MediaDetector.MediaJsBridge bridge = (MediaDetector.MediaJsBridge) target;
                MediaDetector.DetectState state = (MediaDetector.DetectState) argument;
                CountDownLatch latch = (CountDownLatch) extra;
                DetectCallback callback = bridge.owner.callback;
                if (callback != null) {
                    state.found = callback.isEnabled();
                } else {
                    state.found = true;
                }
                MediaDetector.logger.debug("isCancelled: " + state.found);
                // Counting down only after state.found is written lets the thread blocked on this
                // latch read the new value; without it that thread keeps waiting.
                latch.countDown();
                break;
            }
            default: {
                BasePresenter presenter = (AudioListPresenter) target;
                FileListView view = (FileListView) argument;
                ArrayList files = (ArrayList) extra;
                Logger2 logger2 = AudioListPresenter.LOG;
                // The check looks at the presenter's current view, but the files go to the view
                // passed in as argument; a missing view or one without a context drops the update.
                CommonBaseView attachedView = (FileListView) presenter.view;
                if (attachedView != null && attachedView.getContext() != null) {
                    view.showFiles(files);
                }
                break;
            }
        }
    }
}
