/*
 * Receives web player media events and turns them into presenter and view updates. Events that
 * change timers, progress or position are posted to the presenter's mainHandler. Page-ready,
 * load-error and auto-play results call the view directly on the delivering thread. Playback
 * changes also write the shared CastSession play state and queue command 10 on a background pool,
 * and volume reports update the shared CastMediaController.volumeState.
 */
package cast.tasks;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;
import app.httpserver.CastMediaController;
import app.httpserver.CastSession;
import app.httpserver.FractionClamp;

import com.welvelix.thvideoplayer.ui.presenter.CastWebVideoPresenter;

import castview.CastVideoView;

public final class CastWebPlayerListener extends CastMediaController.MediaCommandListenerAdapter {
    public final CastWebVideoPresenter presenter;

    public CastWebPlayerListener(CastWebVideoPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void onPageReady() {
        Object object = (CastVideoView)this.presenter.view;
        if (object == null) {
            return;
        }
        ((CastVideoView)object).onMediaLoaded();
    }

    @Override
    public final void onMediaEnded() {
        CastWebVideoPresenter.LOG.info("\u5a92\u4f53\u64ad\u653e\u7ed3\u675f");
        // The view is read inside the posted task, so the task uses whatever view exists when it
        // runs on the main thread.
        this.presenter.mainHandler.post(() -> {
            CastVideoView view = (CastVideoView) this.presenter.view;
            if (view != null) {
                view.onMediaEnded();
            }
        });
    }

    @Override
    public final void onMediaLoadError() {
        CastVideoView castVideoView = (CastVideoView)this.presenter.view;
        if (castVideoView == null) {
            return;
        }
        castVideoView.onMediaDestroyed();
    }

    @Override
    public final void onPlaybackStateChanged(boolean bl) {
        Logger2 logger2 = CastWebVideoPresenter.LOG;
        logger2.info("onPlayStateChanged \u64ad\u653e\u72b6\u6001\u53d8\u5316: ".concat(bl ? "\u64ad\u653e\u4e2d" : "\u5df2\u6682\u505c"));
        // Command 10 is sent off the calling thread through the normal-priority pool, so it may
        // run before or after the state writes below.
        PlayerCommand10Runnable playerCommand10Runnable = new PlayerCommand10Runnable();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(playerCommand10Runnable);
        if (bl) {
            logger2.info("onPlayStateChanged : 1" + bl);
            Logger2 sessionLog = CastSession.LOG;
            // The session singleton's state is set on the calling thread before the view update is
            // posted, so readers see PLAYING or PAUSING ahead of the view change.
            CastSession.Holder.INSTANCE.state = CastSession.PlayState.PLAYING;
        } else {
            logger2.info("onPlayStateChanged : 2" + bl);
            Logger2 sessionLog = CastSession.LOG;
            CastSession.Holder.INSTANCE.state = CastSession.PlayState.PAUSING;
        }
        this.presenter.mainHandler.post(new PlayStateRunnable(this, bl));
    }

    @Override
    public final void onMediaNavigate(int i) {
        Logger2 logger2 = CastWebVideoPresenter.LOG;
        logger2.error("onMediaNavigationRequested: direction=" + i, null);
        CastWebVideoPresenter webPresenter = this.presenter;
        CastVideoView castVideoView = (CastVideoView)webPresenter.view;
        if (castVideoView == null) {
            logger2.error("onMediaNavigationRequested: view is null", null);
            return;
        }
        // The non-null view found here is captured by the runnable, which uses it even if the
        // presenter's view changes before the runnable runs.
        webPresenter.mainHandler.post(new MediaNavigationRunnable(i, castVideoView));
    }

    @Override
    public final void onAutoPlayFailed(int code, int extra, String message) {
        CastVideoView castVideoView = (CastVideoView)this.presenter.view;
        if (castVideoView == null) {
            return;
        }
        castVideoView.onError(code, extra, message);
    }

    @Override
    public final void onAutoPlaySuccess() {
        CastVideoView castVideoView = (CastVideoView)this.presenter.view;
        if (castVideoView == null) {
            return;
        }
        castVideoView.onAutoPlaySuccess();
    }

    @Override
    public final void onVolumeChanged(float f) {
        // The log rounds to a whole percentage, so 0.456 is logged as 46%.
        CastWebVideoPresenter.LOG.info("\u97f3\u91cf\u53d8\u5316: " + Math.round(100.0f * f) + "%");
        // Only positive clamped values are stored, so a report of 0 keeps the previous stored
        // level. The active flag is not touched here.
        if (f > 0.0f) {
            FractionClamp fractionClamp = CastMediaController.volumeState;
            f = FractionClamp.clamp(f);
            if (f > 0.0f) {
                fractionClamp.value = f;
            }
        }
    }

    @Override
    public final void onMediaDurationChanged(float f) {
        // The reported duration reaches the view's onProgressUpdate on the main thread.
        this.presenter.mainHandler.post(new ProgressUpdateRunnable(this, f));
    }

    @Override
    public final void onPositionChanged(float f) {
        CastWebVideoPresenter.LOG.info("\u64ad\u653e\u4f4d\u7f6e: ".concat(CastMediaController.formatTime(f)));
        this.presenter.mainHandler.post(new PositionUpdateRunnable(this, f));
    }
}
