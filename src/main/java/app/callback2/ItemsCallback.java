/*
 * Callback contract that delivers either a raw item list or an ApiError.
 */
package app.callback2;

import androidx.annotation.NonNull;

import error.ApiError;

import java.util.List;

public interface ItemsCallback {

    void onItems(@NonNull List items);
    void onLoaded(@NonNull ApiError error);
}
