package app.player.fullscreen;

import floatingwindow.FloatingDialog;
import floatingwindow.ItemHolder;

public final class CompletionCallback implements FloatingDialog.OnFinishedListener {

    public final WidgetOwner owner;

    public final ItemHolder section;

    public CompletionCallback(WidgetOwner widgetOwner, ItemHolder item) {
        this.owner = widgetOwner;
        this.section = item;
    }

    @Override
    public final void onFinished() {

        FullScreenVideoWidgetController widget = this.owner.widget;
        widget.updateTimerButton();
        section.clearSelection();
        widget.floatingDialog = null;
        if (!widget.controlsVisible) {
            widget.showController();
        }
    }
}
