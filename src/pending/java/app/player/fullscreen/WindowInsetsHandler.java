/*
 * Serves three callbacks and casts owner to a different type in each, so owner must match the
 * callback in use. onComplete refreshes the download manager's task list. d pads the full-screen
 * widget's views with navigation bar insets: the lock view on the left and bottom, the cover view
 * and action bar on the sides, and the bottom bar through BottomBarPaddingApplier. a evaluates a
 * two-branch curve from the owner's seven parameters.
 */
package app.player.fullscreen;

import android.content.Context;
import android.os.Build;
import android.view.View;

import app.cast.MediaItemFactory;
import com.selsarel.main.business.download.business.DownloadTaskController;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.welvelix.thvideoplayer.ui.view.FadeLinearLayout;
import com.welvelix.thvideoplayer.ui.view.VideoActionBarView;

public final class WindowInsetsHandler implements q4.d0_2, DownloadTaskController.CompleteCallback, z1.k_2 {
    public final Object owner;

    public WindowInsetsHandler(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete() {
        int i = DirectBrowserDownloadManagerActivity.STATE_IDLE;
        ((DirectBrowserDownloadManagerActivity) this.owner).refreshTasks();
    }

    @Override
    public q4.a2_2 d(View view, q4.a2_2 windowInsetsCompat) {
        FullScreenVideoWidgetController controller = (FullScreenVideoWidgetController) this.owner;

        View bottomBarContainer = controller.coverView;
        Context context = view.getContext();
        h4.e_2 paddingInsets = MediaItemFactory.getNavigationBarInsets(windowInsetsCompat, context);
        // Only left, right and bottom are used; top padding is always set to 0, and the lock view
        // gets no right padding.
        int right = paddingInsets.c;
        int bottom = paddingInsets.d_4;
        int left = paddingInsets.a;

        // Below API level 30 the title bar also receives system bar insets; from API level 30 on,
        // it is left unchanged here.
        if (context != null && Build.VERSION.SDK_INT < 30) {
            controller.titleBar.applyInsets(MediaItemFactory.getSystemBarsInsets(windowInsetsCompat, context));
        }

        controller.withBottomBar(new BottomBarPaddingApplier(paddingInsets));
        controller.lockView.setPadding(left, 0, 0, bottom);
        bottomBarContainer.setPadding(left, 0, right, bottom);
        bottomBarContainer.setPadding(left, 0, right, bottom);

        VideoActionBarView actionBarView = controller.actionBar;
        if (actionBarView != null) {
            actionBarView.setPadding(left, actionBarView.getPaddingTop(), right,
                    actionBarView.getPaddingBottom());

            FadeLinearLayout buttonContainer = actionBarView.buttonContainer;
            // Invalidates only when an inset actually changed, so repeated inset passes with the
            // same values cause no redraw.
            if (buttonContainer != null && (buttonContainer.leftInset != left || buttonContainer.rightInset != right)) {
                buttonContainer.leftInset = left;
                buttonContainer.rightInset = right;
                buttonContainer.invalidate();
            }
        }

        return windowInsetsCompat.a.n(left, 0, right, bottom);
    }

    // Inverse of the parametric transfer curve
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
        // At or above e times d the power branch applies, and below it the linear one. Example:
        // with gamma 2, b 1, c 0 and f 0, x = 0.25 gives 0.5.
        if (x >= e * d) {
            return (Math.pow(x - f, 1.0 / gamma) - c) / b;
        }
        return (x - g) / d;
    }

}
