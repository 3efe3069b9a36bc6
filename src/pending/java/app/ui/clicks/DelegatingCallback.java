/*
 * Routes three callback interfaces to one stored target, which each method casts to a different
 * type. An activity result makes the license upgrade activity's presenter refresh. A subtitle
 * settings change sets the full-screen controller's highlight. a() evaluates a piecewise function
 * from five parameters read from the target. Each method needs its own target type, and any other
 * type throws ClassCastException.
 */
package app.ui.clicks;

import androidx.activity.result.ActivityResultCallback;

import com.welvelix.common.ui.mvp.view.PresentableBaseActivity;
import com.welvelix.license.ui.activity.BaseLicenseUpgradeActivity;
import com.welvelix.thvideoplayer.model.SubtitleSettingsInfo;

import app.license.presenter.UpgradePresenter;
import app.player.fullscreen.FullScreenVideoWidgetController;
import app.tasks.SubtitleSettingsCallback;

import n8.b1_2;
import n8.y0_2;

import z1.r_2;

/**
 * Shared callback whose behaviour depends on the type of the wrapped target:
 * activity results, subtitle settings changes and a transfer function.
 */
public final class DelegatingCallback implements ActivityResultCallback, SubtitleSettingsCallback, z1.k_2 {

    public final Object target;

    public DelegatingCallback(Object target) {
        this.target = target;
    }

    @Override
    public void onActivityResult(Object result) {
        // The result object is never read, so every activity result, whatever its code, triggers
        // refresh(true).
        PresentableBaseActivity activity = (BaseLicenseUpgradeActivity) target;
        int DEFAULT_FLAG = BaseLicenseUpgradeActivity.DEFAULT_FLAG;
        ((UpgradePresenter) activity.presenterHolder.getPresenter()).refresh(true);
    }

    @Override
    public void onSettingsChanged(final SubtitleSettingsInfo subtitleSettings) {
        final FullScreenVideoWidgetController controller = (FullScreenVideoWidgetController) target;
        // Highlight only when the settings have a non-empty name and are enabled.
        final boolean shouldHighlight =
                subtitleSettings != null && subtitleSettings.name != null && !subtitleSettings.name.isEmpty() && subtitleSettings.enabled;
        // Null settings or a null name give false, which clears the highlight.
        controller.setSubtitleHighlighted(shouldHighlight);
    }

    public DelegatingCallback(b1_2 target, y0_2 ll) {
        this.target = target;
    }

    @Override
    public double a(double x) {
        r_2 s = (r_2) target;
        double gamma = s.a;
        double scale = s.b;
        double offset = s.c;
        double linearScale = s.d;
        double threshold = s.e;

        // With a=2, b=1, c=0, d=0.5 and e=1, x=3 gives (1*3+0)^2 = 9 and x=0.5 gives 0.5*0.5 =
        // 0.25.
        if (x >= threshold) {
            double v = scale * x + offset;
            return Math.pow(v, gamma);
        }
        return linearScale * x;
    }
}
