/*
 * Connects a summary request's callbacks to the presenter's current view. An ApiError triggers
 * onRetryClicked, and onCleared shows the no-network state only when showProgress was set.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import androidx.annotation.NonNull;

import app.callback2.CommentCallback;
import app.ui.contract.SummaryView;
import error.ApiError;

public final class SummaryCallback implements CommentCallback {
    public final NewsSummeryPresenter presenter;
    public final boolean showProgress;

    public SummaryCallback(NewsSummeryPresenter newsSummeryPresenter, boolean z) {
        this.presenter = newsSummeryPresenter;
        this.showProgress = z;
    }

    @Override
    public final void onLoaded(@NonNull ApiError apiError) {
        // The view may already be gone, so a null view simply drops the update.
        SummaryView mvpView = this.presenter.getView();
        if (mvpView != null) {
            mvpView.onRetryClicked();
        }
    }

    @Override
    public final void onCleared() {
        if (this.showProgress) {
            SummaryView mvpView = this.presenter.getView();
            if (mvpView != null) {
                mvpView.onNoNetwork();
            }
        }
    }
}
