package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.SubtitleFileBrowserSheetView;

/**
 * File browser sheet callback of the full-screen player. It carries the widget controller that a
 * picked subtitle file is applied through (its fragment's subtitle sheet and the manager's
 * subtitle controller).
 */
public final class FileBrowserCallback implements SubtitleFileBrowserSheetView.FileBrowserSheetCallback {
    public final FullScreenVideoWidgetController owner;

    public FileBrowserCallback(DelegateHolder sheetCallback) {
        this.owner = sheetCallback.owner;
    }
}
