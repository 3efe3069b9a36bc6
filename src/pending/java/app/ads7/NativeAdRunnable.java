/*
 * Runnable whose mode picks the work to do. Mode 0 passes target to LevelPlayNativeAd.c. Any other
 * mode makes the target SubtitleStyleSheetView's shadowView visible. The target must match the
 * type its mode expects, or the cast throws.
 */
package app.ads7;

import android.view.View;

import com.ironsource.mediationsdk.ads.nativead.LevelPlayNativeAd;
import com.welvelix.thvideoplayer.ui.view.SubtitleStyleSheetView;

public final class NativeAdRunnable implements Runnable {
    public final int mode;
    public final Object target;

    public NativeAdRunnable(Object obj, int mode) {
        this.mode = mode;
        this.target = obj;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (mode) {
            case 0:
                LevelPlayNativeAd.c((LevelPlayNativeAd) target);
                return;
            default:
                // A null shadowView is skipped. The 0 passed to setVisibility is View.VISIBLE.
                View view = ((SubtitleStyleSheetView) target).shadowView;
                if (view != null) {
                    view.setVisibility(0);
                    return;
                }
                return;
        }
    }
}
