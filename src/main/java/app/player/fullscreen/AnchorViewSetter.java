package app.player.fullscreen;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

/**
 * Updates the bottom bar's fill/fit icon from the video view; the argument must be a VideoBottomBarView.
 */
public final class AnchorViewSetter implements Consumer {
    public final View anchor;

    public AnchorViewSetter(View anchorView) {
        this.anchor = anchorView;
    }

    @Override
    public final void accept(Object bottomBarView) {
        ((VideoBottomBarView) bottomBarView).updateFillOrFitButtonIcon(this.anchor);
    }

}
