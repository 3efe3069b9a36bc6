/*
 * Presenter extension declaring operations for ad request parameters, a title and subtitle Pair, a
 * two-string message and nullable supported formats.
 */
package view;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.model2.RequestParams;
import app.mvp.base.Presenter;

public interface ViewCallbacks extends Presenter {
    void showAdInfo(@NonNull RequestParams requestParams);

    Pair<String, String> getTitleAndSubtitle();

    void showMessage(@NonNull String str, @NonNull String str2);

    void setSupportedFormats(@Nullable String[] strArr);
}
