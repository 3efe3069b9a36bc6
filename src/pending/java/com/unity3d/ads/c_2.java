/*
 * Runnable that dispatches on a stored mode: mode 0 passes the target to UnityAds.b as a token
 * listener, and any other mode treats the target as a SpeedSleepActionHandler and refreshes its
 * player fragment's state.
 */
package com.unity3d.ads;

import app.player.fullscreen.FullScreenVideoWidgetController;
import app.player.fullscreen.SpeedSleepActionHandler;

public final class c_2 implements Runnable {
    public final int b;
    public final Object c;

    public c_2(Object target, int mode) {
        this.b = mode;
        this.c = target;
    }

    @Override
    public final void run() {
        // The target must match the cast for its mode, or run throws ClassCastException.
        switch (this.b) {
            case 0:
                UnityAds.b((IUnityAdsTokenListener) this.c);
                return;
            default:
                FullScreenVideoWidgetController player = ((SpeedSleepActionHandler) this.c).playerFragment;
                FullScreenVideoWidgetController.refreshState(player);
                return;
        }
    }
}
