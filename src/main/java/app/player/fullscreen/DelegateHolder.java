/*
 * Registers the widget controller as a subtitle sheet callback; no methods are overridden, so only
 * the interface's own behaviour applies.
 */
package app.player.fullscreen;

import floatingwindow.WebSheet;

public final class DelegateHolder implements WebSheet.SubtitleSheetCallback {
    public final FullScreenVideoWidgetController owner;

    public DelegateHolder(FullScreenVideoWidgetController fullScreenVideoWidgetController) {
        this.owner = fullScreenVideoWidgetController;
    }
}
