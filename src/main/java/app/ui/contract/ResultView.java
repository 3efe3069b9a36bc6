/*
 * Presenter contract with two callbacks; the first may receive a null id array and a null message
 * alongside three flags.
 */
package app.ui.contract;

import androidx.annotation.Nullable;

import app.mvp.base.Presenter;

public interface ResultView extends Presenter {

    void onResultsReady(@Nullable int[] ids, @Nullable String message, boolean loading,
                        boolean hidden, boolean enabled);

    void onErrorReported(int code, @Nullable String data, boolean enabled);
}
