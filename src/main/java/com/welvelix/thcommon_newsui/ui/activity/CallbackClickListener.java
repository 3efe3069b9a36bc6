/*
 * Routes a view click to one of three screens, chosen by the mode fixed at construction: mode 0
 * triggers the news tab screen's back-press callback, and mode 2 sorts the device video list with
 * option 0.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.KeyEvent;
import android.view.View;

import com.selsarel.main.ui.activity.AllVideosInDeviceActivity;
import com.welvelix.thvideoplayer.ui.activity.CastWebVideoActivity;

public final class CallbackClickListener implements View.OnClickListener {
    
    public CallbackClickListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }
    
    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                ((NewsTabManagerActivity) target).onBackPressedCallback.handleOnBackPressed();
                break;
            case 2:
                ((AllVideosInDeviceActivity) target).onSortSelected(0);
                break;
            // Every mode other than 0 and 2, including 1, lands here and closes the cast web video
            // screen.
            default:
                CastWebVideoActivity activity = (CastWebVideoActivity) target;
                activity.handleClose();
                break;
        }
    }
    
    public final int mode;
    public final KeyEvent.Callback target;
}
