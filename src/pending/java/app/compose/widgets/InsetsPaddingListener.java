/*
 * Window-insets listener that sets a view's bottom padding to the bottom inset of inset type 2,
 * keeping the other three paddings, plus static helpers for composer node updates and verbose
 * logging.
 */
package app.compose.widgets;

import android.view.View;

import androidx.compose.runtime.Composer;

import app.compose.state.ComposerSetter;

import com.ironsource.mediationsdk.logger.IronLog;

import insets.InsetsListener;
import insets.InsetsSnapshot;

import node.NodeOps;

public final class InsetsPaddingListener implements InsetsListener {
    public static void updateNode(int value, Composer composer, NodeOps.Setters.IntSetter intSetter, Composer composer2, NodeOps.Setters.ObjectSetter objectSetter) {
        // update runs before apply, each on its own composer argument.
        ComposerSetter.update(composer, value, intSetter);
        ComposerSetter.apply(composer2, objectSetter);
    }

    public static void logVerbose(StringBuilder sb, String str, String str2, IronLog ironLog) {
        // The logged message is the builder's existing content followed by str and str2.
        sb.append(str);
        sb.append(str2);
        ironLog.verbose(sb.toString());
    }

    @Override
    public InsetsSnapshot onApplyWindowInsets(View view, InsetsSnapshot windowInsets) {
        int i = windowInsets.impl.getInsets(2).bottom;
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), i);
        return windowInsets;
    }
}
