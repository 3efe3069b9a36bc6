/*
 * View contract for loading, a state code with an animation flag, a result whose message may be
 * null, and a non-null message or error, plus a Context.
 */
package app.view.callback;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.MvpView;

public interface StateView extends MvpView {
    void showLoading();
    void hideLoading();
    void showState(int state, boolean animated);
    void showResult(@Nullable String message, boolean success);
    void showMessage(@NonNull String message);
    void showError(@NonNull String error);
    Context getContext();
}
