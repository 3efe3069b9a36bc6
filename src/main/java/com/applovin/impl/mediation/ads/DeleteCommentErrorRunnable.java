package com.applovin.impl.mediation.ads;

import java.io.IOException;

import app.callback2.CommentCallback;
import error.ApiError;

// Runs one of several small tasks, chosen by b.
public final class DeleteCommentErrorRunnable implements Runnable {
    /** Selects the branch in run(). */
    public final int type;
    public final Object owner;
    public final Object target;

    /**
     * Casts are done only in run(), so a mismatched type/owner/target pairing fails there with
     * ClassCastException, not here.
     */
    public DeleteCommentErrorRunnable(int type, Object owner, Object target) {
        this.type = type;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            // Cases 0, 1 and the download-complete default served owners that nothing builds it with; dropped.
            case 2:
                CommentCallback callback = (CommentCallback) owner;
                IOException ex = (IOException) target;
                String errorMsg = ex.getMessage();
                // ApiError always gets a non-null message; an IOException without one is reported
                // as an empty string.
                if (errorMsg == null) {
                    errorMsg = "";
                }
                callback.onLoaded(new ApiError(10001, errorMsg));
                return;
        }
    }
}
