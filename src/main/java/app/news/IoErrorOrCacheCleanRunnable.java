/*
 * Runs one of two queued jobs picked by kind, casting target and argument to that job's types.
 * Kind 0 reports an IOException to a VideoNewsCallback as ApiError 10001 carrying the exception
 * message, or an empty string. Every other kind deletes the rotated-images folder under the app
 * cache directory on behalf of a CastController.
 */
package app.news;

import android.content.Context;

import cast.controller.CastController;
import callbacks.VideoNewsCallback;
import error.ApiError;

import java.io.File;
import java.io.IOException;

public final class IoErrorOrCacheCleanRunnable implements Runnable {
    // Selects which of the grouped tasks this runnable performs.
    public final int kind;
    public final Object target;
    public final Object argument;

    public IoErrorOrCacheCleanRunnable(int kind, Object target, Object argument) {
        this.kind = kind;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    VideoNewsCallback cb = (VideoNewsCallback) target;
                    IOException ex = (IOException) argument;
                    ApiError error = new ApiError(10001, ex.getMessage() == null ? "" : ex.getMessage());
                    cb.onFailed(error);
                }
                break;
            default:
                {
                    CastController controller = (CastController) target;
                    Context context = (Context) argument;
                    // Deletion runs under controller.rotateLock, so it cannot overlap any other
                    // block synchronized on that same lock.
                    synchronized (controller.rotateLock) {
                        File cacheDir = context.getCacheDir();
                        File rotateDir = new File(cacheDir, "thinkcast_rotated_images");
                        CastController.deleteRecursive(rotateDir);
                    }
                }
                break;
        }
    }
}
