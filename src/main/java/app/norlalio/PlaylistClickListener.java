/*
 * Click listener shared by four targets, selected by the action number, which must match the
 * target's type. Action 0 plays the floating player's previous item, 1 runs a playlist task, 2
 * opens the IPTV playlist tagged playlist_header, and other values pick the over-500 row of a size
 * filter popup.
 */
package app.norlalio;

import android.view.View;

import app.ui.helpers.SizeFilterPopup;
import app.download.list.PlaylistRunnable;
import app.ui2.MainResultCallback;
import app.ui2.WebBrowserHomeFragment;
import app.logging.Logger2;
import videoplayer.VideoPlayerController;

public final class PlaylistClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;


    public PlaylistClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0:
                FloatingVideoWidget floatingVideoWidget = (FloatingVideoWidget) target;
                FloatingVideoPlayManager controller = floatingVideoWidget.controllerRef.manager;
                VideoPlayerController videoPlayerController = controller.player;
                if (videoPlayerController != null) {
                    videoPlayerController.playPrevious();
                }
                // Unlike the play and pause listeners, this path calls checkSeekReady instead of
                // refreshControls, and it still shows pause over play when there is no player.
                controller.checkSeekReady();
                floatingVideoWidget.playButton.setVisibility(View.GONE);
                floatingVideoWidget.pauseButton.setVisibility(View.VISIBLE);
                break;
            case 1:
                PlaylistRunnable playlistRunnable = (PlaylistRunnable) target;
                // Runs right away on the UI thread that delivers the click, rather than being
                // posted.
                playlistRunnable.run();
                break;
            case 2:
                WebBrowserHomeFragment webBrowserHomeFragment = (WebBrowserHomeFragment) target;
                Logger2 logger = WebBrowserHomeFragment.logger;
                webBrowserHomeFragment.openOnlineIptvPlaylist("playlist_header");
                break;
            default:
                SizeFilterPopup inputDialog = (SizeFilterPopup) target;
                inputDialog.resetTextColors();
                String text = inputDialog.over500Text.getText().toString();
                // Same reset-then-highlight order as the other size rows, here with tickThree and
                // result code 12.
                inputDialog.highlightOption(inputDialog.over500Text, inputDialog.tickThree);
                MainResultCallback mainResultCallback = inputDialog.owner;
                if (mainResultCallback != null) {
                    mainResultCallback.showSearchText(12, text);
                }
                inputDialog.dismiss();
                break;
        }
    }
}
