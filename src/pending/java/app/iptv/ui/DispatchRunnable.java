package app.iptv.ui;

import android.view.View;

import com.welvelix.thvideoplayer.ui.activity.ThVideoViewActivity;

import java.util.WeakHashMap;

import app.logging.Logger2;

import videoplayer.ui.DetectCastDevicesFragment;

public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                final View view = (View) target;
                Logger2 logger = ThVideoViewActivity.LOG5;
                WeakHashMap<View, q4.h1_2> viewMap = q4.z0_2.a;
                q4.z0_2.c_2.c(view);
                return;
            default:
                /**
                 * @see DetectCastDevicesFragment adjustLayoutHeights
                 */
                DetectCastDevicesFragment.adjustLayoutHeights((DetectCastDevicesFragment) target);
        }
    }


}
