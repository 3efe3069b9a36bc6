/*
 * Pairs a player view that only offers a `Context` with a presenter that reports a content URL by
 * hash and marks a task as played by id.
 */
package com.selsarel.main.ui.contract;

import android.content.Context;

import app.mvp.base.Presenter;
import com.welvelix.common.ui.mvp.view.ViewWithPresenter;

public interface BaseVideoPlayerContract {
    interface V extends ViewWithPresenter {
        Context getContext();
    }

    interface P extends Presenter {

        void reportContentUrl(long contentHash);

        void markTaskPlayed(long taskId);
    }

}
