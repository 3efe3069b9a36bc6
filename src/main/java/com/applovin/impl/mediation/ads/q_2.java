package com.applovin.impl.mediation.ads;

import java.io.IOException;
import java.io.Serializable;

import app.callback2.CommentCallback;
import error.ApiError;

public final class q_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Serializable d;

    /**
     * The payload must be Serializable: a Long for type 0, an IOException for type 1, a V1
     * otherwise.
     */
    public q_2(Object target, Serializable object, int type) {
        this.b = type;
        this.c = target;
        this.d = object;
    }

    @Override
    public final void run() {
        int type = this.b;
        Serializable obj = this.d;
        Object target = this.c;
        switch (type) {
            case 1:
                CommentCallback callback = (CommentCallback) target;
                IOException exception = (IOException) obj;
                String errorMessage = exception.getMessage();
                // A null exception message becomes an empty string, so ApiError 10001 always
                // carries a message.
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
