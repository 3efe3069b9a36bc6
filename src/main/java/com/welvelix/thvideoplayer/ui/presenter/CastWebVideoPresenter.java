/*
 * Sends playback commands for web media to a cast player, each as its own runnable on the shared
 * pool, and polls the player twice a second while the timer runs. playMedia accepts types 1 and 2
 * and logs the rest. registerListener gives CastMediaController a CastWebPlayerListener holding
 * this presenter. mainHandler3 brings timer ticks back to the main thread, and onStart and onStop
 * pair the EventBus subscription.
 */
package com.welvelix.thvideoplayer.ui.presenter;

import android.os.Handler;
import android.os.Looper;


import app.mvp.base.BasePresenter;

import castview.CastVideoView;
import castweb.CastWebVideoPresenter2;

import app.logging.Logger2;
import com.welvelix.common.ThreadPoolExecutors;

import app.httpserver.CastMediaController;
import app.httpserver.PollTask;
import app.httpserver.WifiNetworkMonitor;

import java.util.Timer;
import java.util.TimerTask;

import app.mvp.MvpView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import cast.tasks.CastWebPlayerListener;
import cast.tasks.LaunchPlayerCommandRunnable;
import cast.tasks.PlayerCommand1Runnable;
import cast.tasks.PlayerCommand2Runnable;
import cast.tasks.PlayerCommand10Runnable;
import cast.tasks.PlayerCommand20Runnable;
import cast.tasks.SeekToSecondRunnable;
import cast.tasks.SkipBackwardRunnable;
import cast.tasks.SkipForwardRunnable;
import cast.tasks.VolumeDecreaseRunnable;
import cast.tasks.VolumeIncreaseRunnable;
import cast.tasks.VolumeSyncRunnable;

import wifi.WifiChangedEvent;

/**
 * Casts web video and audio. Each player command runs on ThreadPoolExecutors.NORMAL_PRIORITY, off the main
 * thread. The view is finished when the SSID changes or any WifiChangedEvent arrives.
 */
public class CastWebVideoPresenter extends BasePresenter implements CastWebVideoPresenter2 {
    public static final Logger2 LOG = new Logger2("CastWebVideoPresenter");
    /**
     * Replaced in onViewBound; the timer task reads the field on each tick, so ticks after a
     * rebind go through the new handler.
     */
    public Handler mainHandler3 = new Handler(Looper.getMainLooper());

    @Override
    public void onViewBound(MvpView view) {
        mainHandler3 = new Handler(Looper.getMainLooper());
    }

    /**
     * Cancels pending callbacks on the main handler.
     */
    @Override
    public void onDetach() {
        // Pending LaunchPlayerCommandRunnable posts are dropped here; stopping the ticks is left
        // to stopTimer.
        mainHandler3.removeCallbacksAndMessages(null);
        CastVideoView mvpView = (CastVideoView) view;
    }

    @Override
    public void onStart() {
        LOG.debug("==> onStart");

        CastVideoView mvpView = (CastVideoView) view;
        // Finishing before the EventBus registration means a view that has lost its network never
        // subscribes.
        if (mvpView != null && WifiNetworkMonitor.getInstance(mvpView.getContext()).ssidChanged) {
            LOG.debug("finish due to ssid change");
            mvpView.finish();
            return;
        }
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onStop() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWifiUpdate(WifiChangedEvent event) {
        LOG.debug("==> WifiNetworkChangedEvent");

        CastVideoView mvpView = (CastVideoView) view;
        if (mvpView == null) {
            return;
        }

        mvpView.finish();
    }

    @Override
    public void playMedia(int type, String url) {
        // Subtracting one maps type 1 to case 0 and type 2 to case 1, both loaded on the pool;
        // type 3 falls to default and is logged as "Image", and any other type as "null".
        switch ((type - 1)) {
            default:
                LOG.error("playMedia: unknown type " + (type == 1 ? "Video" : type == 2 ? "Audio" : type == 3 ? "Image" : "null"), null);
                break;
            case 1:
            case 0:
                // The load runs later on the pool, so this method returns before loading begins.
                ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> CastMediaController.loadMedia(type, url));
                break;
        }
    }

    @Override
    public void sendCommand2() {
        Runnable runnable = new PlayerCommand2Runnable();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void sendCommand1() {
        Runnable runnable = new PlayerCommand1Runnable();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void sendCommand20() {
        Runnable runnable = new PlayerCommand20Runnable();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void seekTo(int second) {
        Runnable runnable = new SeekToSecondRunnable(second);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void stopCasting() {
        // Runs a PollTask on the pool; this method itself sends nothing.
        Runnable runnable = new PollTask();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void getDuration() {
        // Nothing is returned here; the request runs as a PlayerCommand10Runnable on the pool.
        Runnable runnable = new PlayerCommand10Runnable();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void startTimer() {
        // Stopping first keeps at most one timer alive, so calling startTimer twice does not
        // double the polling rate.
        stopTimer();
        progressTimer = new Timer();
        progressTask = new TimerTask() {
            @Override
            public void run() {
                mainHandler3.post(new LaunchPlayerCommandRunnable());
            }
        };
        // Zero delay and a 500 ms period make the first tick immediate and later ones come twice a
        // second. Each tick posts to the main thread because Timer runs its tasks on its own
        // background thread.
        progressTimer.schedule(progressTask, 0L, 500L);
    }

    /**
     * Both are null whenever no polling is active; the null checks in stopTimer let it be called
     * repeatedly.
     */
    public Timer progressTimer;
    public TimerTask progressTask;

    @Override
    public void stopTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
        if (progressTask != null) {
            progressTask.cancel();
            progressTask = null;
        }
    }

    @Override
    public void toggleMute() {
        Runnable runnable = new VolumeSyncRunnable();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void skipBackward() {
        Runnable runnable = new SkipBackwardRunnable();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void skipForward() {
        Runnable runnable = new SkipForwardRunnable();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void volumeUp() {
        Runnable runnable = new VolumeIncreaseRunnable();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void volumeDown() {
        Runnable runnable = new VolumeDecreaseRunnable();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(runnable);
    }

    @Override
    public void registerListener() {
        CastMediaController.setListener(new CastWebPlayerListener(this));
    }
}
