/*
 * Runnable that, when its type is 1, reports an IOException to a CommentCallback as an ApiError
 * with code 10001 carrying the exception's message, and does nothing for any other type. The
 * target and payload are held untyped and cast only inside run(), so a mismatched pair fails with
 * a ClassCastException when it runs, not when it is built.
 */
package com.applovin.impl.mediation.ads;

import java.io.IOException;
import java.io.Serializable;

import app.callback2.CommentCallback;
import error.ApiError;

public final class NotInterestedErrorRunnable implements Runnable {
    public final int type;
    public final Object target;
    public final Serializable payload;

    public NotInterestedErrorRunnable(Object target, Serializable payload, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (type) {
            case 1:
                CommentCallback callback = (CommentCallback) target;
                IOException exception = (IOException) payload;
                String errorMessage = exception.getMessage();
                // A null message becomes an empty string, so ApiError never receives null text.
                if (errorMessage == null) {
                    errorMessage = "";
                }
                callback.onLoaded(new ApiError(10001, errorMessage));
                return;
            default:
                // The AppLovin (type 0) and InMobi halves merged in here are created nowhere:
                // dropped.
                return;
        }
    }
}
