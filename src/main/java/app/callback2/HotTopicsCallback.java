/*
 * Callback contract that pairs a method receiving HotTopicsData with a method receiving an
 * ApiException.
 */
package app.callback2;

import androidx.annotation.NonNull;

import error.ApiException;
import news.model.HotTopicsData;

public interface HotTopicsCallback {

    void onChanged(
            @NonNull HotTopicsData response);

    void onAdded(
            @NonNull ApiException error);
}
