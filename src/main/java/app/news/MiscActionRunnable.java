package app.news;

import com.selsarel.main.ui.activity.MainActivity;

import java.io.File;

import app.media.helper.Directories;
import app.util2.FileUtils;
import error.ApiError;
import app.callback2.CommentReplyCallback;

/**
 * One runnable shared by unrelated actions; type picks the case, and target must be of the
 * matching class or the cast throws. (The decompiled class also carried an ad library's activity
 * lambda, which no app code posts.)
 */
public final class MiscActionRunnable implements Runnable {
    public final int type;
    public final Object target;
    public MiscActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0 -> {
                CommentReplyCallback callback = (CommentReplyCallback) target;
                // The ApiError is built but not passed to onReset.
                ApiError apiError = new ApiError(10004, "post comment http error");
                callback.onReset();
            }
            case 2 -> {
                MainActivity context = (MainActivity) target;
                // Deletes the directory that Directories resolves for this activity.
                File file = new File(Directories.getBrowserCacheDir(context));
                FileUtils.deleteRecursively(file);
            }
            default -> {
                // (A finish callback of playback.PlaybackSession, a class that exists nowhere, was
                // merged in as the other kinds and is created nowhere: dropped.)
            }

        }
    }
}
