/*
 * Mutes the floating player when its unmuted button is tapped, refreshes the manager's controls,
 * shows the muted button in place of the unmuted one and logs result mute; any action other than 0
 * does nothing.
 */
package app.norlalio;

import android.view.View;


import analytics.EventTracker;
import app.music.ui.MusicAnalytics;
import videoplayer.VideoPlayerController;

/**
 * Mute counterpart of FloatingClickListener: action 0 mutes the floating player.
 */
public final class MuteToggleClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MuteToggleClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                FloatingVideoWidget floatingVideoWidget = (FloatingVideoWidget) target;
                FloatingVideoPlayManager controller = floatingVideoWidget.controllerRef.manager;
                VideoPlayerController videoPlayerController = controller.player;
                if (videoPlayerController != null) {
                    videoPlayerController.mute();
                }
                // Called even with no player, so the button swap and the event below happen
                // regardless.
                controller.refreshControls(false);
                floatingVideoWidget.unmutedButton.setVisibility(View.GONE);
                floatingVideoWidget.mutedButton.setVisibility(View.VISIBLE);
                MusicAnalytics.logEvent("result", "mute", EventTracker.getInstance(), "click_mute_button_in_float");
                break;
        }
    }
}
