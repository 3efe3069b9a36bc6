/*
 * Enables or disables the bottom bar's play-mode control from the current media and playlist; it
 * is disabled only for an audio item in a playlist of exactly one item.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class PlayModeUpdater implements Consumer
{
    public final FullScreenVideoWidgetController controller;

    public PlayModeUpdater( FullScreenVideoWidgetController controller )
    {
        this.controller = controller;
    }

    @Override // java.util.function.Consumer
    public final void accept( Object obj )
    {
        boolean isAudio;
        VideoBottomBarView view = ( VideoBottomBarView ) obj;
        FullScreenVideoWidgetController owner = this.controller;
        com.welvelix.thvideoplayer.model.MediaItemData mediaItem = owner.getCurrentMediaInfo();
        // A missing media item counts as not audio.
        isAudio = mediaItem != null && mediaItem.isAudio();
        int playlistCount = 0;
        // Missing callbacks or playlist leave the count at 0, which keeps the control enabled;
        // audio with count 0 or 2 is enabled, while audio with count 1 is not.
        if (owner.playerCallbacks != null && owner.playerCallbacks.getPlaylist() != null) {
            playlistCount = owner.playerCallbacks.getPlaylist().getCount();
        }
        view.setPlayModeEnabled(!isAudio || playlistCount != 1);
    }
}
