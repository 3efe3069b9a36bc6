/*
 * Runnable that ignores its id: it casts first to a presenter and second to a list, then hands the
 * stored text and that list to the presenter's view as a bottom-sheet action.
 */
package app.callbacks2;

import com.music.presenters.MUBasePresenter;

import java.util.ArrayList;

import app.audio.view.BaseListView;
import app.mvp.base.BasePresenter;

public final class IndexedDualRunnable implements Runnable {
    public final int id;
    public final Object first;
    public final Object second;
    public final String text;

    public IndexedDualRunnable(int i, Object first, Object second, String text) {
        this.id = i;
        this.first = first;
        this.second = second;
        this.text = text;
    }

    @Override
    public final void run() {
        switch (this.id) {
            default:
                BasePresenter basePresenter = (MUBasePresenter) this.first;
                ArrayList list = (ArrayList) this.second;
                BaseListView baseListView = (BaseListView) basePresenter.view;
                // Skips silently when the presenter has no view or the view has no context, so a
                // run after teardown does nothing.
                if (!(baseListView == null || baseListView.getContext() == null)) {
                    baseListView.onBottomSheetAction(this.text, list);
                }
                return;
        }
    }
}
