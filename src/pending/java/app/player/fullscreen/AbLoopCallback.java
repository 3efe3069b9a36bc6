package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

/**
 * Loop update callback for the bottom bar; it declares no members here.
 */
public final class AbLoopCallback implements VideoBottomBarView.AbLoopUpdateCallback {
}
