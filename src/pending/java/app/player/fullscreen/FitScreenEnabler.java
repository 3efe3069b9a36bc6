/*
 * A Consumer that enables a VideoBottomBarView's fit-screen button again and restores its full
 * opacity. If the bar returns no such button, nothing happens.
 */
package app.player.fullscreen;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

import videoplayer.model.VideoAction;

public final class FitScreenEnabler implements Consumer {

    @Override
    public final void accept(Object e) {
        View button = ((VideoBottomBarView) e).getButtonView(VideoAction.FIT_SCREEN);
        if (button != null) {
            button.setEnabled(true);
            button.setAlpha(1.0F);
        }
    }
}
