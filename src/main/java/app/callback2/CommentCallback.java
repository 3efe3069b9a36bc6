/*
 * Callback contract with a load method that receives an ApiError and a method for being cleared.
 */
package app.callback2;

import androidx.annotation.NonNull;

import error.ApiError;

public interface CommentCallback {

    void onLoaded(@NonNull ApiError error);
    void onCleared();
}
