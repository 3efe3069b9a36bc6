package com.welvelix.thcommon_newsui.manager;

import com.selsarel.main.ui.presenter.VerifySecurityQuestionPresenter;
import com.vungle.ads.internal.session.UnclosedAdDetector;

import constants.AppConstants;

import contract.FeedbackView;

import news.holder.VideoNewsState;

import app.media.FeedbackAnswer;

import playback.PlaybackStateValue;
import playback.StateUpdate;

/**
 * UI-thread runnable picked by taskType; each case casts target and payload to the types it
 * expects.
 */
public final class UiDispatchTask implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object payload;

    public UiDispatchTask(int taskType, Object target, Object payload) {
        this.taskType = taskType;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int taskType = this.taskType;
        Object payload = this.payload;
        Object target = this.target;
        switch (taskType) {
            case 0:
                FavoriteToggleCallback callback = (FavoriteToggleCallback) target;
                VideoNewsState state = (VideoNewsState) payload;
                // Updates the changed item first and then the whole data set, so the listener sees
                // both changes.
                PlaybackFailedManager manager = callback.owner;
                manager.listener.onItemUpdated(state);
                manager.listener.onDataChanged();
                return;
            case 1:
                UnclosedAdDetector.a((UnclosedAdDetector) target, (String) payload);
                return;
            case 2:
                PlaybackStateValue.Listener listener = (PlaybackStateValue.Listener) target;
                StateUpdate update = (StateUpdate) payload;
                PlaybackStateValue owner = listener.owner;
                String tag = AppConstants.TAG;
                owner.applyUpdate(update);
                return;
            default:
                VerifySecurityQuestionPresenter presenter = (VerifySecurityQuestionPresenter) target;
                FeedbackAnswer answer = (FeedbackAnswer) payload;
                FeedbackView view = (FeedbackView) presenter.view;
                if (view != null) {
                    // The answer is stored only while a view is attached; with no view, nothing is
                    // stored or shown.
                    presenter.answer = answer;
                    view.showFeedback(answer);
                }
        }
    }
}
