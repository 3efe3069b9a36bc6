package app.iptv.ui;

import android.view.View;

import app.logging.Logger2;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import geometry.PaddingInsets;
import insets.InsetsListener;
import insets.WindowInsetsState;

public final class TopInsetPaddingListener implements InsetsListener {
    public final int extraTop;

    public TopInsetPaddingListener(int extraTop) {
        this.extraTop = extraTop;
    }

    /**
     * Top padding is set, not added, so repeated inset passes do not stack. For example, extraTop
     * 8 and a top inset of 24 give 32.
     */
    @Override
    public final WindowInsetsState onApplyWindowInsets(View view, WindowInsetsState insets) {
        Logger2 log = ThAudioPlayActivity.LOG;
        PaddingInsets systemBars = insets.impl.getInsets(519);
        view.setPadding(view.getPaddingLeft(), this.extraTop + systemBars.top, view.getPaddingRight(), view.getPaddingBottom());
        return insets;
    }
}
