package app.player.fullscreen;

import android.os.Bundle;

import app.ui2.BrowserFragment;
import app.ui2.FabMoveListener;
import subtitle.SubtitleSheetViewManager;

/**
 * Serves two callbacks. Each casts owner to a different type, so owner must match the callback
 * in use.
 */
public final class FragmentResultHandler implements SubtitleSheetViewManager.DismissListener, androidx.fragment.app.FragmentResultListener {
    public final Object owner;

    public FragmentResultHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        ((FullScreenVideoWidgetController) this.owner).dialogSheet = null;
    }

    @Override
    public void onFragmentResult(String requestKey, Bundle bundle) {
        BrowserFragment browserFragment = ((FabMoveListener) this.owner).fragment;
        // Reloads only while still attached and only when the result asks for it; the flag
        // defaults to false.
        if (!browserFragment.isDetached() && bundle.getBoolean("refresh_web_page", false)) {
            browserFragment.webView.reload();
        }
    }
}
