package castview;

import android.content.Context;

import app.mvp.MvpView;

/**
 * Web video cast screen as its presenter and the receiver page's listener see it: the page's
 * load, end, errors and play state, the media duration and position (seconds), and the page's
 * requests to step to the next or previous file.
 */
public interface CastVideoView extends MvpView {
    Context getContext();

    void finish();

    void onMediaLoaded();

    void onMediaDestroyed();

    void onMediaEnded();

    void onError(int code, int extra, String message);

    void onAutoPlaySuccess();

    void onPlayStateChanged(boolean playing);

    void onProgressUpdate(float duration);

    void onPositionUpdate(float position);

    void playNextMedia();

    void playPreviousMedia();
}
