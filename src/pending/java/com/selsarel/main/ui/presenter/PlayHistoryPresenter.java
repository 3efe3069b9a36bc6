package com.selsarel.main.ui.presenter;

import history.ClearHistoryTask;

import com.vungle.ads.internal.e_2;

import contract.PlayHistoryPresenterContract;
import app.view.callback.PlayHistoryView;

import app.ui2.DeferredTask;

import com.welvelix.common.ThreadPoolExecutors;

import app.mvp.base.BasePresenter;

import app.presenter.tasks.PlayHistoryLoadTask;

/**
 * Presenter for play history. Each action is dropped when no view is attached; otherwise the
 * current view goes to a task on the normal pool.
 */
public class PlayHistoryPresenter extends BasePresenter<PlayHistoryView> implements PlayHistoryPresenterContract {
    @Override
    public final void deleteHistory(int indexToMove) {
        PlayHistoryView v = (PlayHistoryView) this.view;
        if (v != null) {
            // indexToMove is handed to PlayHistoryLoadTask as given, without range checks here.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new PlayHistoryLoadTask(this, v, indexToMove));
        }
    }

    @Override
    public final void searchHistory(String searchString) {
        PlayHistoryView v = (PlayHistoryView) this.view;
        if (v != null) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new e_2(1, v, searchString));
        }
    }

    @Override
    public final void deleteRecord(int id) {
        PlayHistoryView v = (PlayHistoryView) this.view;
        if (v != null) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new DeferredTask(this, v, id));
        }
    }

    @Override
    public final void clearHistory() {
        PlayHistoryView v = (PlayHistoryView) this.view;
        if (v != null) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new ClearHistoryTask(4, this, v));
        }
    }
}
