/*
 * Holds a TimeoutController for the app-download screen and tears it down when the presenter is
 * destroyed. onDestroyed cancels the holder's timer if one is set and drops the holder, so a
 * second call finds null and does nothing.
 */
package com.selsarel.main.ui.presenter;

import android.os.CountDownTimer;

import app.web.TimeoutController;

import app.view.callback.DownloadAppContract;

import app.logging.Logger2;

import app.mvp.MvpView;
import app.mvp.base.BasePresenter;

public class DownloadFromAppPresenter extends BasePresenter<MvpView> implements DownloadAppContract {

    public TimeoutController timerHolder;

    static {
        Logger2.forClass(DownloadFromAppPresenter.class);
    }

    public DownloadFromAppPresenter() {
        timerHolder = new TimeoutController();
    }

    @Override
    public final void onDestroyed() {
        if (timerHolder != null) {
            CountDownTimer timer = timerHolder.timer;
            if (timer != null) {
                timer.cancel();
            }
            timerHolder = null;
        }
    }

}
