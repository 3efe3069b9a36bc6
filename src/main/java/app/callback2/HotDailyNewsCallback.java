/*
 * Callback contract that pairs a method receiving a NewsListResponse with a method receiving an
 * ApiException.
 */
package app.callback2;

import androidx.annotation.NonNull;

import error.ApiException;
import news.model.NewsListResponse;

public interface HotDailyNewsCallback {

    void onDetail(
            @NonNull NewsListResponse response);

    void onItemAdded(
            @NonNull ApiException error);
}
