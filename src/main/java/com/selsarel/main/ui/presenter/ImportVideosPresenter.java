/*
 * Loads the video files offered for import: loadVideos runs LoadVideoFilesTask on the
 * normal-priority pool with this presenter, the view's context and the view, and does nothing when
 * no view is attached.
 */
package com.selsarel.main.ui.presenter;

import android.content.Context;

import app.view.callback.BaseView;
import callback.ImportVideosPresenterContract;
import com.welvelix.common.ThreadPoolExecutors;
import app.mvp.base.BasePresenter;
import app.presenter.tasks.LoadVideoFilesTask;

public class ImportVideosPresenter extends BasePresenter<BaseView> implements ImportVideosPresenterContract {

    @Override
    public final void loadVideos() {
        BaseView view = this.view;

        if (view == null) {
            return;
        }

        Context context = view.getContext();
        LoadVideoFilesTask task = new LoadVideoFilesTask(this, context, view);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }
}
