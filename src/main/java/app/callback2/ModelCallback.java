/*
 * Single-method callback that receives a non-null VideoNewsPageData page model.
 */
package app.callback2;

import androidx.annotation.NonNull;

import news.model.VideoNewsPageData;

public interface ModelCallback {
    void onModel(@NonNull VideoNewsPageData videoPageData);
}
