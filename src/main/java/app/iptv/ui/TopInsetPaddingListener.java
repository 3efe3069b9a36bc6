/*
 * Window-insets listener that keeps a view's top padding equal to a fixed extra amount plus the
 * current top inset of the system bars. The left, right and bottom padding stay as they were.
 */
package app.iptv.ui;

import android.view.View;

import app.logging.Logger2;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class TopInsetPaddingListener implements OnApplyWindowInsetsListener {
    public final int extraTop;

    public TopInsetPaddingListener(int extraTop) {
        this.extraTop = extraTop;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Logger2 log = ThAudioPlayActivity.LOG;
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        // The top padding is recomputed from extraTop each time rather than added to the current
        // value, so repeated dispatches never stack up. For example, extraTop 16 with a top inset
        // of 63 gives 79 every time.
        view.setPadding(view.getPaddingLeft(), this.extraTop + systemBars.top, view.getPaddingRight(), view.getPaddingBottom());
        // The insets are returned unconsumed, so later listeners and child views still receive
        // them.
        return insets;
    }
}
