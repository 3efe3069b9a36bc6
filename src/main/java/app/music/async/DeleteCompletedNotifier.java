/*
 * Applies a delete result to the presenter's current view, and does nothing if there is no view or
 * it has no context.
 */
package app.music.async;

import com.music.presenters.AudioOperationBasePresenter;

import cache.MusicChangedEvent;
import app.logging.Logger2;
import org.greenrobot.eventbus.EventBus;
import app.audio.view.CommonBaseView;

public final class DeleteCompletedNotifier implements Runnable {
    public final AudioOperationBasePresenter presenter;
    public final boolean success;
    public final boolean showMessage;

    public DeleteCompletedNotifier(AudioOperationBasePresenter presenter, boolean success, boolean showMessage) {
        this.presenter = presenter;
        this.success = success;
        this.showMessage = showMessage;
    }

    @Override
    public final void run() {
        Logger2 logger = AudioOperationBasePresenter.LOG;
        CommonBaseView viewc = (CommonBaseView) presenter.view;
        if (viewc == null || viewc.getContext() == null) return;
        // On success the view's loading state is set from showMessage and a MusicChangedEvent goes
        // out on the default EventBus. On failure the view shows its empty state and no event is
        // posted.
        if (success) {
            viewc.setLoading(showMessage);
            EventBus.getDefault().post(new MusicChangedEvent());
            return;
        }
        viewc.onEmptyState();
    }
}
