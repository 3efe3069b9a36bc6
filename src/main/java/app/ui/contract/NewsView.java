/*
 * Presenter contract with two abstract callbacks, each mixing nullable strings, flags and int
 * values.
 */
package app.ui.contract;

import androidx.annotation.Nullable;

import app.mvp.base.Presenter;

public interface NewsView extends Presenter {

    void onDetailsChanged(@Nullable String title, @Nullable String desc, boolean valid,
                          int count, boolean loading);

    void onStatusChanged(boolean completed, int type, @Nullable String message, boolean error);
}
