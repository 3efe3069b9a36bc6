/*
 * Callback contract with a clear notification and a keyword notification that carries a non-null
 * string.
 */
package app.callback2;

import androidx.annotation.NonNull;

public interface ErrorCallback {
    void onClear();
    void onKeyword(@NonNull String keyword);
}
