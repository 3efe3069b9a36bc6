/*
 * Wraps the given code and message in an ApiError and hands it to the comment callback's onLoaded
 * method.
 */
package app.tasks2;

import app.callback2.CommentCallback;
import error.ApiError;

public final class ErrorCallbacks {
    public static void reportError(final int code, final String message,
                                   final CommentCallback callback) {
        final ApiError error = new ApiError(code, message);
        callback.onLoaded(error);
    }
}
