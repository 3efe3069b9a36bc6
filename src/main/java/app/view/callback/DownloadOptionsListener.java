/*
 * Presenter contract that receives a selected option and key-value option changes, all declared
 * non-null.
 */
package app.view.callback;

import androidx.annotation.NonNull;

import app.mvp.base.Presenter;

public interface DownloadOptionsListener extends Presenter {
    void onOptionSelected(@NonNull String option);
    void onOptionChanged(@NonNull String key, @NonNull String value);
}
