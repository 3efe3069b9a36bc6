/*
 * Backs the play history screen. Deleting, searching, removing one record and clearing all history
 * each run on the normal-priority pool, either against the play_history table or through helper
 * tasks that get the presenter and view. Requests are ignored when no view is attached. Results
 * from the lambdas here are posted to the main thread and shown only if a view is still attached
 * by then.
 */
package com.selsarel.main.ui.presenter;

import android.database.Cursor;

import java.util.ArrayList;

import app.database.PlayHistoryDao;
import com.welvelix.common.AppContext;

import contract.PlayHistoryPresenterContract;
import app.view.callback.PlayHistoryView;

import app.ui2.DeferredTask;

import com.welvelix.common.ThreadPoolExecutors;

import app.mvp.base.BasePresenter;

import app.presenter.tasks.PlayHistoryLoadTask;

public class PlayHistoryPresenter extends BasePresenter<PlayHistoryView> implements PlayHistoryPresenterContract {
    @Override
    public final void deleteHistory(int indexToMove) {
        PlayHistoryView v = this.view;
        if (v != null) {
            // indexToMove goes unchanged to PlayHistoryLoadTask together with the presenter and
            // view.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new PlayHistoryLoadTask(this, v, indexToMove));
        }
    }

    @Override
    public final void searchHistory(String searchString) {
        PlayHistoryView v = this.view;
        if (v != null) {
            // Rows whose name contains the text, newest visit first, as the unfiltered list is.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
                PlayHistoryDao dao = new PlayHistoryDao(v.getContext());
                ArrayList items = new ArrayList();
                Cursor cursor = dao.database.getReadableDatabase().query("play_history", null, "name LIKE ?",
                        new String[]{"%" + searchString + "%"}, null, null, "last_visit_time DESC");
                try {
                    while (cursor != null && cursor.moveToNext()) {
                        items.add(PlayHistoryDao.fromCursor(cursor));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                AppContext.post(() -> {
                    // Dropped when the view detached meanwhile.
                    PlayHistoryView current = this.view;
                    if (current != null) {
                        current.showHistory(items);
                    }
                });
            });
        }
    }

    @Override
    public final void deleteRecord(int id) {
        PlayHistoryView v = this.view;
        if (v != null) {
            // The record id goes unchanged to DeferredTask together with the presenter and view.
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new DeferredTask(this, v, id));
        }
    }

    @Override
    public final void clearHistory() {
        PlayHistoryView v = this.view;
        if (v != null) {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
                // A null where clause deletes every row of play_history before the empty view is
                // requested.
                new PlayHistoryDao(v.getContext()).database.getWritableDatabase().delete("play_history", null, null);
                AppContext.post(() -> {
                    PlayHistoryView current = this.view;
                    if (current != null) {
                        current.showEmptyView();
                    }
                });
            });
        }
    }
}
