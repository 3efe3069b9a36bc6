/*
 * Callback contract for batched source results. A batch carries an optional type, a raw list and a
 * no-more-data flag, and the other method receives an ApiException.
 */
package app.callback2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import error.ApiException;

import java.util.List;

public interface FollowSourceCallback {

    void onBatch(
            @Nullable String type,
            @NonNull List newSources,
            boolean isNoMoreData);

    void onItemSelected(@NonNull ApiException error);
}
