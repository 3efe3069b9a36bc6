/*
 * Restarts cast device detection whenever the device picker posts its re-detect result; the
 * bundle's contents are not read.
 */
package app.player.fullscreen;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentResultListener;

/**
 * Handles the cast device picker's "re_detect_triggered" result: device detection starts again.
 */
public final class ItemClickListener implements FragmentResultListener {
    public final FullScreenVideoWidgetController controller;

    public ItemClickListener(FullScreenVideoWidgetController controller) {
        this.controller = controller;
    }

    @Override
    public void onFragmentResult(@NonNull String requestKey, @NonNull Bundle result) {
        // The controller's play manager may be null, in which case the result is dropped.
        VideoPlayManagerImpl manager = controller.videoPlayManager;
        if (manager != null) {
            manager.startTvDetection();
        }
    }
}
