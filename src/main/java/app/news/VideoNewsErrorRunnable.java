/*
 * Reports a failed video news response to its VideoNewsCallback as an ApiError built from the
 * response's own code and the given message. info must be non-null, because run reads its code.
 */
package app.news;

import callbacks.VideoNewsCallback;

import error.ApiError;

public final class VideoNewsErrorRunnable implements Runnable {
    public final VideoNewsCallback presenter;
    public final news.model.VideoNewsResponse info;
    public final String message;

    public VideoNewsErrorRunnable(VideoNewsCallback presenter, news.model.VideoNewsResponse info, String message) {
        this.presenter = presenter;
        this.info = info;
        this.message = message;
    }

    @Override
    public final void run() {
        ApiError error = new ApiError(info.getCode(), message);
        presenter.onFailed(error);
    }
}
