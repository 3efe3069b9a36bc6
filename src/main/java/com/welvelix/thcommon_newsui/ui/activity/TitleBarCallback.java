/*
 * Bridges result callbacks and title bar button clicks to a target chosen by mode: mode 1 lowers
 * cast volume, other modes forward a boolean result, and mode 2 opens the display mode dialog for
 * the device video list.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import com.selsarel.main.ui.activity.AllVideosInDeviceActivity;
import com.welvelix.common.ui.view.TitleBar;

import callbacks.BooleanResultCallback;
import app.player2.ResultCallback2;
import cast.controller.CastController;
import app.dialog.DisplayModeDialogFragment;


public final class TitleBarCallback implements ResultCallback2, TitleBar.TitleButtonClickListener {
    public final int mode;
    public final Object target;

    public TitleBarCallback(Object handler, int ac) {
        this.mode = ac;
        this.target = handler;
    }

    @Override
    public void onResult(Object result) {
        switch (this.mode) {
            case 1:
                ((CastController) this.target).setVolume(Math.max(0.0f, ((Float) result).floatValue() - 0.07f), success -> CastController.LOG.debug("==> volume down complete: " + success));
                return;
            default:
                ((BooleanResultCallback) this.target).onResult((Boolean) result);
        }
    }

    @Override
    public final void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {
        switch (this.mode) {
            case 2:
                AllVideosInDeviceActivity allVideosInDeviceActivity = (AllVideosInDeviceActivity) this.target;
                // The dialog receives the current display mode minus one, so display mode 1 passes
                // 0.
                allVideosInDeviceActivity.showDialogFragment(DisplayModeDialogFragment.newInstance((allVideosInDeviceActivity.displayMode - 1)), "DisplayModeDialogFragment");
                return;
            // the BrowserFragment kind is built nowhere; it named com.applovin.impl.sdk.utils.e_2 of another version
        }
    }
}
