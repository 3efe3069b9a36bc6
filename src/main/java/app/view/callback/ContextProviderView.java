/*
 * Minimal view contract that only supplies a Context; LocalVideoPlayerView builds on it.
 */
package app.view.callback;

import android.content.Context;

import app.mvp.MvpView;

public interface ContextProviderView extends MvpView {
    Context getContext();
}
