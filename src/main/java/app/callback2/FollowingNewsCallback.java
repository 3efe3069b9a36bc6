/*
 * Callback contract for paged news. One method delivers a NewsListResponse with an optional next
 * cursor and a refresh flag, and the other delivers an ApiException with a more-data flag.
 */
package app.callback2;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import error.ApiException;
import news.model.NewsListResponse;

public interface FollowingNewsCallback {

    void onResult(
            @NonNull NewsListResponse response,
            @Nullable String nextCursor,
            boolean isRefresh);

    void onStateChanged(
            @NonNull ApiException error,
            boolean hasMoreData);
}
