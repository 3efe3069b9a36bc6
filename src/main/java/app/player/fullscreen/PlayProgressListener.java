package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;

import videoplayer.VideoPlayerController;

/**
 * The bookmark sheet's link to the full-screen controls that opened it: its clicks and drags
 * seek the player through it, and the sheet reaches the controller through it.
 */
public final class PlayProgressListener implements BookmarkSheetView.BookmarkSheetCallback {
    public final FullScreenVideoWidgetController controller;

    public PlayProgressListener(FullScreenVideoWidgetController controller) {
        this.controller = controller;
    }

    /** Seeks to position (ms); once the player has moved, the sheet shows the new position. */
    public void updateProgress(long position) {
        VideoPlayerController player = controller.getPlaybackController();
        if (player == null) {
            return;
        }
        player.seekTo(position, success -> {
            BookmarkSheetView sheet = controller.bookmarkSheet;
            if (success && sheet != null) {
                sheet.setCurrentPosition(position);
            }
        });
    }

    /** Seeks to position (ms), as for a tapped bookmark flag. */
    public void seekTo(long position) {
        updateProgress(position);
    }

    /** Seeks to position (ms) while the sheet's seek bar is dragged. */
    public void onSeek(long position) {
        updateProgress(position);
    }
}
