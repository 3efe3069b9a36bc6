/*
 * Presenter for the playback screen that turns three view events into tasks on the background
 * executor: an episode change, opening a detail page, and preloading recommendations. Each method
 * first checks that a view is attached and returns silently if not. It then passes this presenter
 * and the view to the task so the task can report back.
 */
package com.telterel.presenters;

import actions.UpdatePlayProgressTask;

import com.bytedance.sdk.shortplay.api.PSSDK;
import com.bytedance.sdk.shortplay.api.ShortPlay;

import app.logging.Logger2;
import com.google.android.gms.tasks.TaskExecutors;

import contract.IDRDramaPlayPresenter;
import contract.IDRDramaPlayView;

import com.welvelix.thcommon_newsui.domain.presenter.DispatchTask;

import app.mvp.base.BasePresenter;

import tasks.LoadDetailPageTask;

public class DramaPlayPresenter extends BasePresenter<IDRDramaPlayView>
        implements IDRDramaPlayPresenter {

    public static final Logger2 LOGGER = new Logger2("DramaPlayPresenter");

    /**
     * dramaId arrives as an int while episodeId is a long; both go unchanged to the
     * progress-update task.
     */
    @Override
    public final void onEpisodeChanged(int dramaId, long episodeId) {
        IDRDramaPlayView iView = this.view;
        if (iView == null) {
            return;
        }
        UpdatePlayProgressTask startUpdatePlayProgressTask = new UpdatePlayProgressTask(this, episodeId, dramaId, iView);

        TaskExecutors.background.execute(startUpdatePlayProgressTask);
    }

    @Override
    public final void openDetailPage(
            PSSDK.DetailPageConfig.Builder detailPageConfig, ShortPlay shortPlay, long startEpisodeId) {
        IDRDramaPlayView iView = this.view;
        if (iView == null) {
            return;
        }

        // The SDK's detail-page builder, the ShortPlay to open and the start episode id are handed
        // to the task as given.
        LoadDetailPageTask loadDetailPageUITask =
                new LoadDetailPageTask(this, iView, startEpisodeId, detailPageConfig, shortPlay);
        TaskExecutors.background.execute(loadDetailPageUITask);
    }

    @Override
    public final void preloadRecommendations() {
        IDRDramaPlayView iView = this.view;
        if (iView == null) {
            return;
        }

        DispatchTask loadDataListInfoTask = new DispatchTask(24, this, iView);
        TaskExecutors.background.execute(loadDataListInfoTask);
    }
}
