/*
 * Stores its owning DelegateHolder as the file browser sheet callback, adding no methods of its
 * own.
 */
package app.player.fullscreen;

public final class ViewCallbackAdapter implements com.welvelix.thvideoplayer.ui.view.SubtitleFileBrowserSheetView.FileBrowserSheetCallback
{
    public final DelegateHolder owner;

    public ViewCallbackAdapter( DelegateHolder owner )
    {
        this.owner = owner;
    }
}
