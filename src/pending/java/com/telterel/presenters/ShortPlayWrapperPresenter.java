/*
 * Presenter for a single short-play item that sends three requests to the background executor:
 * refreshing play state, saving progress and binding an episode. Each call is dropped unless an
 * attached view with a context exists, and each task receives that view to report back to.
 */
package com.telterel.presenters;

import actions.BindEpisodeTask;
import actions.RefreshPlayStateTask;

import com.bytedance.sdk.shortplay.api.ShortPlay;

import com.google.android.gms.tasks.TaskExecutors;

import contract.IDRShortPlayWrapperPresenter;
import contract.IDRShortPlayWrapperView;

import app.mvp.base.BasePresenter;

import tasks.UpdateProgressTask;

public class ShortPlayWrapperPresenter extends BasePresenter<IDRShortPlayWrapperView>
        implements IDRShortPlayWrapperPresenter {

    @Override
    public final void refreshPlayState(long episodeId) {
        IDRShortPlayWrapperView iView = this.view;
        if (iView == null || iView.getContext() == null) {
            return;
        }

        // The constant 3 goes to RefreshPlayStateTask together with the episode id.
        RefreshPlayStateTask displayOrHideViewForPlayStateTask = new RefreshPlayStateTask(this, iView, episodeId, 3);
        TaskExecutors.background.execute(displayOrHideViewForPlayStateTask);
    }

    @Override
    public final void updateProgress(int pos, long dramaId, long episodeId, long progressMs) {
        IDRShortPlayWrapperView iView = this.view;
        if (iView == null || iView.getContext() == null) {
            return;
        }

        // Unlike the other tasks, this one gets the view but not the presenter. The argument order
        // also differs from the method's: episodeId and progressMs come before dramaId and pos.
        UpdateProgressTask updateProgressTask =
                new UpdateProgressTask(iView, episodeId, progressMs, dramaId, pos);
        TaskExecutors.background.execute(updateProgressTask);
    }

    @Override
    public final void bindShortPlay(ShortPlay shortPlay, int index) {
        IDRShortPlayWrapperView iView = this.view;
        if (iView == null || iView.getContext() == null) {
            return;
        }

        BindEpisodeTask bindEpisodeTask = new BindEpisodeTask(this, shortPlay, index, iView);
        TaskExecutors.background.execute(bindEpisodeTask);
    }
}
