/*
 * Pairs a view and presenter for the play history list. Loading and reloading both take an int
 * offset, and their results arrive at separate callbacks, onPlayHistoryLoaded and
 * onReloadComplete; single entries are deleted by path.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import com.selsarel.main.model.PlayHistoryInfo;
import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

import java.util.List;

public interface PlayHistoryContract {
    interface V extends ViewWithPresenter {
        void onPlayHistoryLoaded(List<PlayHistoryInfo> data);

        void onReloadComplete(List<PlayHistoryInfo> data);

        void onAllHistoryDeleted();

        Context getContext();
    }

    interface P extends Presenter {
        void loadPlayHistory(int offset);

        void reloadPlayHistory(int offset);

        void deleteAllPlayHistory();

        void deletePlayHistory(String path);
    }
}
