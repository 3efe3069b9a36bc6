/*
 * Handles the play speed dialog. A selected index is mapped to a PlaySpeed, applied to the shared
 * player controller when one exists, shown in the speed label, and sent to analytics with the
 * speed text as its result. Hiding the dialog clears the holder's reference to it.
 */
package app.player.fullscreen;

import java.util.HashMap;

import analytics.EventTracker;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import floatingwindow.PlaySpeedDialog;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

public final class PlaySpeedListener implements PlaySpeedDialog.PlaySpeedCallback {
    public final SpeedMenuHolder controller;

    public PlaySpeedListener(SpeedMenuHolder speedMenuHolder) {
        this.controller = speedMenuHolder;
    }

    @Override
    public final void onSpeedSelected(int index) {
        // The index must lie within PlaySpeed.values(); otherwise this throws
        // ArrayIndexOutOfBoundsException.
        PlaySpeed selectedSpeed = PlaySpeed.values()[index];
        VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
        if (videoPlayerController != null) {
            videoPlayerController.setPlaybackSpeed(selectedSpeed);
        }
        // The label and the analytics event are updated even when there is no active player.
        this.controller.setSpeedText(selectedSpeed.getText());
        EventTracker eventTracker = EventTracker.getInstance();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("result", selectedSpeed.getText());
        eventTracker.trackEvent("click_play_speed", hashMap);
    }

    @Override
    public final void onHidden() {
        this.controller.playSpeedDialog = null;
    }
}
