/*
 * Turns each view click into one of five actions, picked by the type given at construction, with
 * the target object cast to the class that action needs. The actions close the player bar, open
 * the passcode screen, show the audio speed sheet, dismiss the fingerprint tip, or cancel cast
 * detection. Type and target are final, so one instance always runs the same action on the same
 * object. A target of the wrong class for its type makes the cast throw when the view is clicked.
 */
package app.ui2;

import android.content.Context;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.ironsource.adqualitysdk.sdk.R;
import com.selsarel.main.ui.activity.MainActivity;
import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import com.welvelix.thvideoplayer.ui.view.IptvPlayerBarView;
import com.welvelix.thvideoplayer.ui.view.PlaySpeedScaleView;
import com.welvelix.thvideoplayer.ui.view.AudioPlaySpeedBottomSheetView;

import java.util.Arrays;
import java.util.List;

import app.iptv.ui.AudioPlayerViewListener;
import app.dialog.SetFingerprintTipDialogFragment;
import app.iptv.player.IptvLivePlaybackSession;
import com.welvelix.thvideoplayer.model.PlaySpeed;
import app.ui.listeners.MainPlayerBarListener;
import floatingwindow.SpeedListUtils;
import floatingwindow.PlaySpeedListener;
import app.logging.Logger2;
import videoplayer.ui.DetectCastDevicesFragment;

public final class ClickHandler implements View.OnClickListener {
    /**
     * Types 0 to 3 have their own cases; any other value takes the default branch, whose target
     * must be an IptvPlayerBarView.
     */
    public final int type;
    public final Object target;

    public ClickHandler(final Object object, final int type) {
        super();
        this.type = type;
        this.target = object;
    }

    @Override
    public final void onClick(final View view) {
        final int type = this.type;
        final Object target = this.target;
        switch (type) {
            default: {
                // With no listener set on the bar, the click does nothing.
                final IptvPlayerBarView.ActionListener callback = ((IptvPlayerBarView)target).actionListener;
                if (callback != null) {
                    final MainActivity mainActivity = ((MainPlayerBarListener) callback).activity;
                    // If a background audio session exists, it gets skipChannel(false) before the
                    // listener hears that the bar was closed.
                    final IptvLivePlaybackSession session = MainActivity.getBackgroundAudioSession();
                    if (session != null) {
                        session.skipChannel(false);
                    }
                    callback.onCloseClicked();
                    return;
                }
                break;
            }
            case 0: {
                final DownloadedAlbumListFragment downloadedAlbumListFragment = (DownloadedAlbumListFragment)target;
                // The passcode screen starts with type 0 through the fragment's result launcher
                // rather than startActivity, so its result goes to that launcher.
                final Intent intent = new Intent(downloadedAlbumListFragment.requireActivity(), PasscodeLockActivity.class);
            	intent.putExtra("type", 0);
                downloadedAlbumListFragment.intentLauncher3.launch(intent, null);
                break;
            }
            case 1: {
            	final ThAudioPlayActivity thAudioPlayActivity = (ThAudioPlayActivity)target;
            	final SharedPreferences sharedPreferences = thAudioPlayActivity.getSharedPreferences("th_video_player_config", Context.MODE_PRIVATE);
            	// The default 2 is used both when the preferences object is null and when no speed
            	// has been stored.
            	int speedValue = 2;
            	if (sharedPreferences != null) {
            		speedValue = sharedPreferences.getInt("audio_play_speed", 2);
            	}
            	final PlaySpeed[] values = PlaySpeed.values();
            	final int length = values.length;
            	int i = 0;
            	PlaySpeed playSpeed;
				// Linear search for the first speed whose value equals the stored one; a stored
				// value that matches no constant ends the loop with i == length and falls back to
				// SPEED_1X.
				while (true) {
            		if (i >= length) {
            			playSpeed = PlaySpeed.SPEED_1X;
            			break;
            		}
            		playSpeed = values[i];
            		if (playSpeed.getValue() == speedValue) {
						break;
					}
            		++i;
            	}
            	final List<PlaySpeed> asList = Arrays.asList(PlaySpeed.values());
            	final AudioPlaySpeedBottomSheetView speedView = new AudioPlaySpeedBottomSheetView(thAudioPlayActivity);
            	// The sheet is handed to the activity before any of the checks below run.
            	thAudioPlayActivity.setLoadingDialog(speedView);
            	final int ordinal = playSpeed.ordinal();
            	final Logger2 logger = AudioPlaySpeedBottomSheetView.LOG;
            	// If either check fails, the sheet is not attached, but the slide-up animation and
            	// the speed callback below still run.
            	if (asList == null || asList.isEmpty()) {
            		logger.error("playSpeedList is null or empty", null);
            	}
				else if (!(speedView.getContext() instanceof Activity)) {
					logger.error("context is not an Activity", null);
				}
				else {
					final ViewGroup viewGroup = (ViewGroup)((Activity)speedView.getContext()).getWindow().findViewById(android.R.id.content);
					// Removing the sheet first means a sheet already in the content view is not
					// added a second time, which addView would reject.
					viewGroup.removeView(speedView);
					speedView.playSpeeds = asList;
					// The selected index comes from the ordinal of the current speed, looked up in
					// the full list of PlaySpeed values.
					final int selectedIndex = SpeedListUtils.indexOfOrdinal(ordinal, asList);
					speedView.selectedIndex = selectedIndex;
					speedView.updateSpeedTitle(asList.get(selectedIndex));
					final PlaySpeedScaleView scaleView = speedView.scaleView;
					scaleView.setSpeeds(asList);
					scaleView.setCallback(new PlaySpeedListener(speedView));
					scaleView.setInitialIndex(speedView.selectedIndex);
					viewGroup.addView(speedView);
				}
				// Any running animation on the mask container is cleared first, so the slide-up
				// starts over from its beginning.
				final Animation loadAnimation = AnimationUtils.loadAnimation(speedView.context, R.anim.slide_up);
				final View panelView = speedView.maskContainer;
				panelView.clearAnimation();
				if (loadAnimation != null) {
					panelView.startAnimation(loadAnimation);
				}
				// Speed changes made in the sheet are reported to the audio activity through this
				// listener.
				speedView.setPlaySpeedCallback(new AudioPlayerViewListener(thAudioPlayActivity));
            	break;
            }
            case 2: {
                ((SetFingerprintTipDialogFragment)target).dismissAllowingStateLoss();
                break;
            }
            case 3: {
                final DetectCastDevicesFragment dialogFragment = (DetectCastDevicesFragment)target;
                // The result is posted before dismissing, so a listener registered on the parent's
                // fragment manager under "detect_cast_cancelled" gets an empty bundle.
                dialogFragment.getParentFragmentManager().setFragmentResult("detect_cast_cancelled", new Bundle());
                dialogFragment.dismiss();
                break;
            }
        }
    }
}
