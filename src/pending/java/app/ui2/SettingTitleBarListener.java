/*
 * Serves two roles, and each role casts target to a different type: RgbColorSpace for the double
 * function, BrowserFragment for the title-bar listener. A call works only when target has the type
 * its role expects; otherwise the cast throws ClassCastException.
 */
package app.ui2;

import android.view.View;

import androidx.fragment.app.Fragment;

import colorspace.DoubleFunction;
import colorspace.RgbColorSpace;
import com.selsarel.main.ui.activity.SettingActivity;
import com.welvelix.common.ui.view.TitleBar;

import mathutil.NumberUtils;
import app.logging.Logger2;

public final class SettingTitleBarListener implements TitleBar.TitleButtonClickListener, DoubleFunction {
    public final Object target;

    public SettingTitleBarListener(Object target) {
        this.target = target;
    }

    // Applies the transfer function to the input clamped to [min, max].
    @Override
    public double apply(double x) {
        RgbColorSpace colorSpace = (RgbColorSpace) this.target;
        // For example, with min 0 and max 1, an input of 1.5 reaches the transfer function as 1.
        return colorSpace.transferFunction.apply(NumberUtils.clamp(x, colorSpace.min, colorSpace.max));
    }

    @Override
    public void onTitleButtonClick(View v, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {
        Fragment frag = (BrowserFragment) this.target;
        Logger2 log = BrowserFragment.LOG;
        // Every title button opens settings, since the button info and index are ignored.
        SettingActivity.startSettingActivity(frag.requireActivity());
    }
}
