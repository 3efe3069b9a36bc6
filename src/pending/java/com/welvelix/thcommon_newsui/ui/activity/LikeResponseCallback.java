package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;

import error.ApiError;
import app.injection.ResponseCallback;

public final class LikeResponseCallback implements ResponseCallback {
    @Override // app.injection.ResponseCallback
    public final void onResponseError(@NonNull ApiError apiError) {
        // Failures are only logged; the like result is not reported to the user.
        NewsSummaryActivity.logger.debug("requestLikeNewsItem onResponseError = " + apiError);
    }

    @Override // app.injection.ResponseCallback
    public final void onResponseSuccess() {
        NewsSummaryActivity.logger.debug("requestLikeNewsItem onResponseSuccess = ");
    }
}
