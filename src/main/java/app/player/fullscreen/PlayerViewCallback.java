/*
 * Carries a PlaylistCallback as the language-select sheet callback; it adds no methods, so the
 * interface's defaults apply.
 */
package app.player.fullscreen;

public final class PlayerViewCallback implements com.welvelix.thvideoplayer.ui.view.DelayedVisibilityView.LanguageSelectSheetCallback
{
    public final PlaylistCallback playlistCallback;

    public PlayerViewCallback( PlaylistCallback playlistCallback )
    {
        this.playlistCallback = playlistCallback;
    }
}
