/*
 * Restarts cast device detection when the cast error dialog reports a retry click; any other click
 * event, or a controller without a play manager, is ignored.
 */
package app.player.fullscreen;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

/**
 * Handles the cast error dialog's result ("cast_error"): a "retry" click starts device detection
 * again.
 */
public final class CastErrorResultListener implements FragmentResultListener {
    public final FullScreenVideoWidgetController controller;

    public CastErrorResultListener(FullScreenVideoWidgetController controller) {
        this.controller = controller;
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        VideoPlayManagerImpl manager = controller.videoPlayManager;
        // The constant is compared first, so a missing click_event gives false instead of
        // throwing.
        if (manager != null && "retry".equals(result.getString("click_event"))) {
            manager.startTvDetection();
        }
    }
}
