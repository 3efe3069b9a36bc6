package listener;

import androidx.annotation.NonNull;

import error.ApiError;
import news.model.NewsListResponse;

/**
 * Result of a following-news request (NewsApiClient.requestFollowingNews), always delivered on
 * the main thread.
 */
public interface FollowingNewsListener {
    void onSuccess(@NonNull NewsListResponse response, @NonNull String json);

    void onFailure(@NonNull ApiError error, boolean fromCache);
}
