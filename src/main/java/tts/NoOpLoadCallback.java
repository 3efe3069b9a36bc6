/*
 * CommentCallback whose two methods do nothing. It is used where a load result must be accepted
 * but is ignored.
 */
package tts;

import androidx.annotation.NonNull;

import app.callback2.CommentCallback;
import error.ApiError;

public final class NoOpLoadCallback implements CommentCallback {
    @Override
    public void onCleared() {

    }

    @Override
    public void onLoaded(@NonNull ApiError error) {

    }
}
