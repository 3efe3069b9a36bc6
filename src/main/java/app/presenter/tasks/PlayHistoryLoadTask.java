/*
 * Reads play history rows through a PlayHistoryDao built on the view's context, then posts the
 * list together with the presenter to a MultiTaskRunnable created with first argument 2.
 */
package app.presenter.tasks;

import app.ui.listeners.MultiTaskRunnable;
import com.selsarel.main.ui.presenter.PlayHistoryPresenter;

import java.util.ArrayList;

import app.database.PlayHistoryDao;
import com.welvelix.common.AppContext;
import app.view.callback.PlayHistoryView;

public final class PlayHistoryLoadTask implements Runnable {
    public final PlayHistoryPresenter presenter;
    public final PlayHistoryView view;
    public final int offset;

    public PlayHistoryLoadTask(PlayHistoryPresenter presenter,
                               PlayHistoryView view, int offset) {
        this.presenter = presenter;
        this.view = view;
        this.offset = offset;
    }

    @Override
    public void run() {
        PlayHistoryDao dao = new PlayHistoryDao(view.getContext());
        // The offset given at construction goes unchanged to getByVaultState, so each instance
        // always runs the same query.
        ArrayList data = dao.getByVaultState(offset);
        AppContext.post(new MultiTaskRunnable(2, presenter, data));
    }
}
