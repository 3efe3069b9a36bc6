/*
 * Consumer that applies stored insets to a VideoBottomBarView as left, right and bottom padding,
 * always setting the top padding to zero.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

import insets.PaddingInsets;

/** 为底部控制栏应用内边距。 */
public final class BottomBarPaddingApplier implements Consumer {
    /**
     * Insets are captured once at construction and read again on each accept, so one applier can
     * be reused for any bar.
     */
    public final PaddingInsets padding;

    public BottomBarPaddingApplier(PaddingInsets padding) {
        this.padding = padding;
    }

    @Override
    public final void accept(Object view) {
        VideoBottomBarView bar = (VideoBottomBarView) view;
        bar.setPadding(padding.left, 0, padding.right, padding.bottom);
    }
}
