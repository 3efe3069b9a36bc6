package app.player.fullscreen;

import android.os.Bundle;

import app.ui2.BrowserFragment;
import app.ui2.FabMoveListener;
import subtitle.SubtitleSheetViewManager;

/**
 * Serves three callbacks. Each casts owner to a different type, so owner must match the callback
 * in use.
 */
public final class FragmentResultHandler implements SubtitleSheetViewManager.DismissListener, androidx.fragment.app.FragmentResultListener, z1.k_2 {
    public final Object owner;

    public FragmentResultHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        ((FullScreenVideoWidgetController) this.owner).dialogSheet = null;
    }

    @Override
    public void onFragmentResult(String str, Bundle bundle) {
        BrowserFragment browserFragment = ((FabMoveListener) this.owner).fragment;
        // Reloads only while still attached and only when the result asks for it; the flag
        // defaults to false.
        if (!browserFragment.isDetached() && bundle.getBoolean("refresh_web_page", false)) {
            browserFragment.webView.reload();
        }
    }

    // Parametric transfer curve: linear below the threshold, power curve above it
    @Override
    public double a(double x) {
        z1.r_2 params = (z1.r_2) this.owner;
        double b = params.b;
        double c = params.c;
        double d = params.d;
        double e = params.e;
        double f = params.f;
        double g = params.g;
        double gamma = params.a;
        // The input is compared with e. For example, d=2, g=0 and e=1 map x=0.5 to 1.0.
        if (x >= e) {
            return Math.pow(b * x + c, gamma) + f;
        }
        return d * x + g;
    }
}
