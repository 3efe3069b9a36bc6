/*
 * Callback contract for ForYouNewsResponse data. Updates carry insert-at-head and continue-refresh
 * flags, a removal passes the removed data, and errors arrive as an ApiException with a more-data
 * flag.
 */
package app.callback2;

import androidx.annotation.NonNull;

import error.ApiException;
import news.model.ForYouNewsResponse;

public interface ForYouNewsCallback {

    void onUpdated(
            @NonNull ForYouNewsResponse response,
            boolean isInsertedToHead,
            boolean canContinueRefresh);

    void onRemoved(
            @NonNull ForYouNewsResponse removedData);

    void onToggled(
            @NonNull ApiException error,
            boolean hasMoreData);
}
