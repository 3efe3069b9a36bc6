/*
 * Search presenter that pushes its two operations, loading hot words and running a keyword search,
 * onto the background executor. It does nothing while no view is attached, and each task it builds
 * receives this presenter so results can come back through it.
 */
package com.telterel.presenters;

import com.applovin.impl.Z0_2;

import app.logging.Logger2;
import com.google.android.gms.tasks.TaskExecutors;

import contract.IDRSearchPresenter;
import contract.IDRSearchView;

import app.mvp.base.BasePresenter;

import runnables.LoadHotWordsTask;

public class DRSearchPresenter extends BasePresenter<IDRSearchView> implements IDRSearchPresenter {

    public static final int START_PAGE;

    static {
        START_PAGE = 0;
        String tag = Logger2.tag;
    }

    @Override
    public final void loadHotWords() {
        // Skips the request when the view is detached, so no background work starts without a view
        // to receive the results.
        IDRSearchView iView = this.view;
        if (iView == null) {
            return;
        }

        LoadHotWordsTask startRequestHotWordTask = new LoadHotWordsTask(this);
        TaskExecutors.background.execute(startRequestHotWordTask);
    }

    @Override
    public final void search(String keyword, boolean isLomeMore) {
        IDRSearchView iView = this.view;
        if (iView == null) {
            return;
        }

        Z0_2 startSearchTask = new Z0_2(this, keyword, isLomeMore);
        TaskExecutors.background.execute(startSearchTask);
    }

}
