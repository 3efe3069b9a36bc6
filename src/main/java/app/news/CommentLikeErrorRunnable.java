package app.news;

import java.io.IOException;
import java.util.ArrayList;


import app.download.list.LocalVideoFolderAdapter;
import error.ApiError;
import app.ui2.CastPickPhotoFolderFragment;
import app.callback2.CommentCallback;
import app.logging.Logger2;

/**
 * Runs one of several unrelated actions chosen by kind; target and argument must match the types
 * that kind casts them to. (The decompiled class also carried two library lambdas, an ad view's
 * and a media player's, that no app code posts.)
 */
public final class CommentLikeErrorRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument;

    public CommentLikeErrorRunnable(int i, Object target, Object argument) {
        this.kind = i;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        final int i = this.kind;
        final Object argument = this.argument;
        final Object target = this.target;
        switch (i) {
            case 0:
                CommentCallback commentCallback = (CommentCallback) target;
                Throwable e = (IOException) argument;
                // Code 10001 marks a transport-level failure; a null message becomes an empty
                // string.
                commentCallback.onLoaded(new ApiError(10001, e.getMessage() == null ? "" : e.getMessage()));
                return;
            default:
                LocalVideoFolderAdapter localVideoFolderAdapter = (LocalVideoFolderAdapter) target;
                ArrayList folders = (ArrayList) argument;
                Logger2 logger2 = CastPickPhotoFolderFragment.logger;
                // The adapter's list is replaced whole before the change is announced.
                localVideoFolderAdapter.folders = folders;
                localVideoFolderAdapter.notifyDataSetChanged();
                return;
        }
    }
}
