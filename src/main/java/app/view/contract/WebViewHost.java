/*
 * Presenter contract that can also be asked to show a URL, which may be null.
 */
package app.view.contract;

import androidx.annotation.Nullable;

public interface WebViewHost extends ViewContract {
    void showUrl(@Nullable String url);
}
