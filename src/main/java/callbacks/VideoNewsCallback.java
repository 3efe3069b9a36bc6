package callbacks;

import androidx.annotation.NonNull;

import error.ApiError;
import news.model.VideoNewsPageData;

/**
 * Result of one video news page load (network, cache or the bundled local tree), delivered on the
 * main thread.
 */
public interface VideoNewsCallback {
    void onLoaded(@NonNull VideoNewsPageData page);

    void onFailed(@NonNull ApiError error);
}
