/*
 * View contract that supplies a Context and is handed a PlaybackItem to show.
 */
package app.view.callback;

import android.content.Context;

import app.mvp.MvpView;

public interface DailyNewsAdapter extends MvpView {
    Context getContext();
    void showPlaybackItem(PlaybackItem item);
}
