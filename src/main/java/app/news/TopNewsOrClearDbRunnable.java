package app.news;

import app.callback2.CommentCallback;
import app.tasks2.ErrorCallbacks;

/**
 * Kind 0 reports the top-news JSON parse error to the comment callback; other kinds do nothing.
 * (The decompiled class also carried a video downloader library's clear-records lambda, which no
 * app code posts.)
 */
public final class TopNewsOrClearDbRunnable implements Runnable {
    // Selects which of the grouped tasks this runnable performs.
    public final int kind;
    public final Object target;

    public TopNewsOrClearDbRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    CommentCallback callback = (CommentCallback) target;
                    int errorCode = 10005;
                    String message = "topNews response parse json error";
                    // 10005 is the same code the category runnable uses for a JSON parse failure.
                    ErrorCallbacks.reportError(errorCode, message, callback);
                }
                break;
        }
    }
}
