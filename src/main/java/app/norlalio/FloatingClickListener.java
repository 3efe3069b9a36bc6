/*
 * Click listener shared by unrelated screens, where the action number picks both what the click
 * does and what type the target must be. Action 0 unmutes the floating player and flips the mute
 * buttons; every other action treats the target as an audio-group picker fragment.
 */
package app.norlalio;

import android.view.View;

import com.selsarel.main.ui.activity.VDBaseActivity;

import analytics.EventTracker;
import app.music.ui.MusicAnalytics;
import app.ui2.CastPickAudioGroupFragment;
import app.ui2.EmptyRunnable;
import app.logging.Logger2;
import videoplayer.VideoPlayerController;

public final class FloatingClickListener implements View.OnClickListener {
    /**
     * Must agree with the target's type: a mismatched pair fails with ClassCastException on the
     * first click.
     */
    public final int action;
    public final Object target;

    public FloatingClickListener(Object target, int action) {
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
                    videoPlayerController.unmute();
                }
                // Runs even without a player, so the controls are refreshed and the button swap
                // below still happens.
                controller.refreshControls(false);
                // The player is now unmuted, so the unmuted button is shown and the muted button
                // tapped here is hidden.
                floatingVideoWidget.unmutedButton.setVisibility(View.VISIBLE);
                floatingVideoWidget.mutedButton.setVisibility(View.GONE);
                // Logged with result unmute under the same event name that the mute listener uses.
                MusicAnalytics.logEvent("result", "unmute", EventTracker.getInstance(), "click_mute_button_in_float");
                break;
            // (Kind 1, running a play-online task of a download sheet holder that exists nowhere, is
            // created nowhere: dropped.)
            default:
                CastPickAudioGroupFragment castPickAudioGroupFragment = (CastPickAudioGroupFragment) target;
                Logger2 logger = CastPickAudioGroupFragment.logger;
                // The no-permission panel's allow button: only a VDBaseActivity host has the
                // permission helper; once granted, the groups are loaded again.
                if (castPickAudioGroupFragment.requireActivity() instanceof VDBaseActivity) {
                    ((VDBaseActivity) castPickAudioGroupFragment.requireActivity()).permissionHelper.requestStoragePermission(castPickAudioGroupFragment::loadAudioGroups, new EmptyRunnable());
                }
                break;
        }
    }
}
