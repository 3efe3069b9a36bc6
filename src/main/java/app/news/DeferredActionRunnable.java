package app.news;

import app.tasks2.ErrorCallbacks;

import app.callback2.CommentCallback;

/**
 * Runs one of two deferred actions picked by kind; target must be the type that kind casts it
 * to. (The decompiled class also carried an ad library's activity lambda, which no app code
 * posts.)
 */
public final class DeferredActionRunnable implements Runnable {

    public final int kind;
    public final Object target;

    public DeferredActionRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                CommentCallback _cb2 =
                        (CommentCallback) target;
                // Kind 0 reports code 10005 to the comment callback.
                ErrorCallbacks.reportError(10005,
                        "topNews response parse json error", _cb2);
                break;
            }
            default:
                // Kind 0 only is created. (A refresh of ms.FolderActions, a class that exists
                // nowhere, was merged in as the other kinds and is created nowhere: dropped.)
                break;
        }
    }
}
