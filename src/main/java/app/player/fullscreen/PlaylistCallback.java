/*
 * Bundles the online subtitle search sheet, its subtitle controller and the owning DelegateHolder
 * into one callback object; it only stores them and adds no methods, so the interface's own
 * defaults apply.
 */
package app.player.fullscreen;

public final class PlaylistCallback implements com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView.OnlineSearchSheetCallback
{
    public final DelegateHolder owner;
    public final com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView view;
    public final com.welvelix.thvideoplayer.business.opensubtitle.OpenSubtitleController listener;

    public PlaylistCallback( DelegateHolder owner, com.welvelix.thvideoplayer.ui.view.SubtitleOnlineSearchSheetView view, com.welvelix.thvideoplayer.business.opensubtitle.OpenSubtitleController listener)
    {
        this.owner = owner;
        this.view = view;
        this.listener = listener;
    }
}
