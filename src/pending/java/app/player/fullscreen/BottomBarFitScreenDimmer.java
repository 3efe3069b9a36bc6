/*
 * Consumer that disables the fill-screen action of a VideoBottomBarView and draws it at half
 * opacity. A bar without that button is left unchanged.
 */
package app.player.fullscreen;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

import playback.VideoAction;

/** 禁用底部栏的「填充屏幕」按钮（50% 透明度）。 */
public final class BottomBarFitScreenDimmer implements Consumer {
    @Override
    public final void accept(Object view) {
        // The argument must be a VideoBottomBarView; any other type throws ClassCastException.
        VideoBottomBarView bar = (VideoBottomBarView) view;
        View btn = bar.findActionButton(VideoAction.FIT_SCREEN);
        if (btn != null) {
            btn.setEnabled(false);
            btn.setAlpha(0.5f);
        }
    }
}
