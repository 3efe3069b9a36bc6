/*
 * Reports either a chosen, non-null path or a cancellation.
 */
package app.ui2;

import androidx.annotation.NonNull;

public interface PathResultCallback {
    void onPathChosen(@NonNull String path);

    void onCancelled();
}
