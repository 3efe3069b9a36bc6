/*
 * Passes an operation's success flag to the presenter's current view as its refreshing state, then
 * posts a MusicChangedEvent on the default EventBus.
 */
package app.music.async;

import com.music.presenters.AudioOperationBasePresenter;

import cache.MusicChangedEvent;
import app.logging.Logger2;
import org.greenrobot.eventbus.EventBus;
import app.audio.view.CommonBaseView;

public final class OperationDoneNotifier implements Runnable {
    public final AudioOperationBasePresenter presenter;
    public final boolean success;

    public OperationDoneNotifier(AudioOperationBasePresenter presenter, boolean success) {
        this.presenter = presenter;
        this.success = success;
    }

    @Override
    public final void run() {
        Logger2 logger = AudioOperationBasePresenter.LOG;
        CommonBaseView view = (CommonBaseView) presenter.view;
        if (view == null || view.getContext() == null) return;
        view.setRefreshing(success);
        // The event goes out whether success is true or false, but not when the view is gone or
        // has no context.
        EventBus.getDefault().post(new MusicChangedEvent());
    }

}
