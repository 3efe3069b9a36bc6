package app.player.fullscreen;

import android.content.Context;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import com.welvelix.thvideoplayer.utils.ThVideoPlayerUtils;

/**
 * Window insets of the full-screen player's root: the controls keep clear of the navigation bar
 * and side cutouts (as FullScreenVideoWidgets does for its own root).
 */
public final class FullscreenInsetsListener implements OnApplyWindowInsetsListener {
    public final FullScreenVideoWidgetController controller;

    public FullscreenInsetsListener(FullScreenVideoWidgetController controller) {
        this.controller = controller;
    }

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View view, @NonNull WindowInsetsCompat windowInsets) {
        Context context = view.getContext();
        Insets insets = ThVideoPlayerUtils.resolveVideoControlInsets(windowInsets, context);
        // Before Android R the title bar takes its inset padding from here.
        if (context != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.R && controller.titleBar != null) {
            controller.titleBar.refreshInsetsPadding(ThVideoPlayerUtils.resolveTitleBarInsetsForPreR(windowInsets, context));
        }
        // Bottom bar, lock view and cover get side and bottom padding only, never top.
        controller.withBottomBar(bar -> bar.setPadding(insets.left, 0, insets.right, insets.bottom));
        if (controller.lockView != null) {
            controller.lockView.setPadding(insets.left, 0, 0, insets.bottom);
        }
        if (controller.coverView != null) {
            controller.coverView.setPadding(insets.left, 0, insets.right, insets.bottom);
        }
        // Only what is left is handed on, so child views do not apply the same padding again.
        return windowInsets.inset(insets.left, 0, insets.right, insets.bottom);
    }
}
