/*
 * When run, calls onError on the stored CommentReplyCallback as a deferred report of an
 * IOException from posting a comment.
 */
package app.news;

import java.io.IOException;

import error.ApiError;
import app.news.CommentReplyCallback;

public final class PostCommentErrorTask implements Runnable {
    public final CommentReplyCallback listener;
    public final IOException error;
    public PostCommentErrorTask(CommentReplyCallback commentReplyCallback, IOException iOException) {
        this.listener = commentReplyCallback;
        this.error = iOException;
    }

    @Override // java.lang.Runnable
    public final void run() {
        IOException c = this.error;
        // A null exception message is replaced by an empty string.
        ApiError apiError = new ApiError(10001, c.getMessage() == null ? "" : c.getMessage());
        this.listener.onError();
    }
}
