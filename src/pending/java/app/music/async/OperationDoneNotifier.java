package app.music.async;

import com.music.presenters.AudioOperationBasePresenter;

import cache.MusicChangedEvent;
import app.logging.Logger2;
import q40.c_2;
import app.audio.view.CommonBaseView;

/**
 * Sets the view's refreshing state and raises a MusicChangedEvent.
 */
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
        // The event is only raised while a view is attached.
        if (view == null || view.getContext() == null) return;
        view.setRefreshing(success);
        c_2.b().f(new MusicChangedEvent());
    }

}
