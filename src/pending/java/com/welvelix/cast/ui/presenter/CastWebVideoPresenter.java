/*
 * Presents a web video being cast, sending each player command and query to the shared background
 * executor as a one-shot task. A java.util.Timer drives periodic position updates:
 * startPositionTimer replaces any earlier timer, and each tick moves to the main thread through
 * mainHandler. As in the other presenters, onStart closes the view on an SSID change and otherwise
 * subscribes to EventHub, and onStop unsubscribes.
 */
package com.welvelix.cast.ui.presenter;

import android.os.Handler;
import android.os.Looper;


import castcore.ImageSlideshow;
import castcore.PositionQueryTask;
import castcore.WifiSsidMonitor;

import castevent.WifiNetworkChangedEvent;

import com.applovin.impl.mb;

import tasks.PositionTickTask;

import contract.CastWebVideoPresenterContract;
import contract.CastWebVideoView;

import presenterkit.DurationQueryTask;
import presenterkit.MediaInfoCallback;
import presenterkit.PauseTask;
import presenterkit.PlayTask;
import presenterkit.PlayUrlTask;
import presenterkit.ResumeTask;
import cast.SeekTask;
import presenterkit.StopTask;
import presenterkit.ToggleMuteTask;
import presenterkit.VolumeDownTask;
import presenterkit.VolumeQueryTask;
import presenterkit.VolumeUpTask;

import java.util.Timer;
import java.util.TimerTask;

import common.AppLogger;
import common.BackgroundExecutor;

import eventhub.EventHub;
import eventhub.EventSubscriber;

import org.greenrobot.eventbus.ThreadMode;

import app.mvp.base.BasePresenter;

import mvpview.PresenterView;

public class CastWebVideoPresenter extends BasePresenter implements CastWebVideoPresenterContract {
    public static final AppLogger LOGGER = new AppLogger("CastWebVideoPresenter");

    /**
     * Both fields are null when no timer is running; stopPositionTimer cancels and clears them
     * together.
     */
    public Timer progressTimer;
    public PositionTimerTask positionTask;

    /**
     * Replaced with a new main-looper handler in onTakeView. PositionTimerTask reads the field at
     * each tick, so ticks go to whichever handler is current.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    public class PositionTimerTask extends TimerTask {
        @Override
        public final void run() {
            // Runs on the Timer's own thread, so the tick work is posted to the main thread
            // instead of being done here.
            mainHandler.post(new PositionTickTask(this));
        }
    }

    @Override
    public final void onDropView() {
        mainHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onTakeView(PresenterView webVideoView) {
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public final void onStart() {
        LOGGER.debug("==> onStart");

        CastWebVideoView view = (CastWebVideoView) this.view;
        if (view != null) {
            WifiSsidMonitor wifiSsidMonitor = WifiSsidMonitor.getInstance(view.getContext());
            if (wifiSsidMonitor.ssidChanged) {
                LOGGER.debug("finish due to ssid change");
                view.finish();
                return;
            }
        }

        if (!EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().register(this);
        }
    }

    @Override
    public final void onStop() {
        if (EventHub.getDefault().isRegistered(this)) {
            EventHub.getDefault().unregister(this);
        }
    }

    @EventSubscriber(threadMode = ThreadMode.MAIN)
    public void onWifiUpdate(WifiNetworkChangedEvent event) {
        LOGGER.debug("==> WifiNetworkChangedEvent");

        CastWebVideoView view = (CastWebVideoView) this.view;
        if (view == null) {
            return;
        }
        view.finish();
    }

    @Override
    public final void startPositionTimer() {
        // Stopping first keeps at most one timer alive, so calling this twice does not double the
        // tick rate.
        stopPositionTimer();

        progressTimer = new Timer();
        positionTask = new PositionTimerTask();
        // First tick at once, then one every 500 ms, which is two position updates per second.
        progressTimer.schedule(positionTask, 0, 500);
    }

    @Override
    public final void playMedia(int type, String webUrl) {
        // Types are 1-based: type 1 becomes case 0 and type 2 becomes case 1. Example: type 3
        // gives typeIndex 2, reaches default and logs "unknown type Image".
        int typeIndex = (type - 1);
        switch(typeIndex) {
            case 0:
                BackgroundExecutor.EXECUTOR.execute(new mb(webUrl, 1));
                break;
            case 1:
                BackgroundExecutor.EXECUTOR.execute(new PlayUrlTask(webUrl));
                break;
            default:
                LOGGER.error("playMedia: unknown type " +
                        (type == 1 ? "Video" :
                                type == 2 ? "Audio" :
                                        type == 3 ? "Image" : "null"), null);
                break;
        }
    }

    @Override
    public final void resume() {
        BackgroundExecutor.EXECUTOR.execute(new ResumeTask());
    }

    @Override
    public final void queryPosition() {
        BackgroundExecutor.EXECUTOR.execute(new PositionQueryTask());
    }

    @Override
    public final void play() {
        BackgroundExecutor.EXECUTOR.execute(new PlayTask());
    }

    @Override
    public final void pause() {
        BackgroundExecutor.EXECUTOR.execute(new PauseTask());
    }

    @Override
    public final void volumeDown() {
        BackgroundExecutor.EXECUTOR.execute(new VolumeDownTask());
    }

    @Override
    public final void queryMediaInfo() {
        // Unlike the other commands, this goes through ImageSlideshow.submit instead of the
        // executor, with this presenter passed to the callback.
        ImageSlideshow.submit(new MediaInfoCallback(this));
    }

    @Override
    public final void stop() {
        BackgroundExecutor.EXECUTOR.execute(new StopTask());
    }

    @Override
    public final void queryVolume() {
        BackgroundExecutor.EXECUTOR.execute(new VolumeQueryTask());
    }

    @Override
    public final void volumeUp() {
        BackgroundExecutor.EXECUTOR.execute(new VolumeUpTask());
    }

    @Override
    public final void toggleMute() {
        BackgroundExecutor.EXECUTOR.execute(new ToggleMuteTask());
    }

    @Override
    public final void seekTo(int seconds) {
        BackgroundExecutor.EXECUTOR.execute(new SeekTask(seconds));
    }

    @Override
    public final void getDuration() {
        BackgroundExecutor.EXECUTOR.execute(new DurationQueryTask());
    }

    @Override
    public final void stopPositionTimer() {
        if (progressTimer != null) {
            // Timer.cancel discards its scheduled tasks and ends its thread once any current run
            // finishes, and TimerTask.cancel stops further runs of the task. Nulling both fields
            // makes repeated calls no-ops.
            progressTimer.cancel();
            progressTimer = null;
        }
        if (positionTask != null) {
            positionTask.cancel();
            positionTask = null;
        }
    }
}
