package app.ui.listeners;

import android.graphics.Bitmap;
import android.view.View;

import com.selsarel.main.ui.activity.SetAsDefaultActivity;
import com.welvelix.feedback.ui.activity.FeedbackActivity;
import com.welvelix.thvideoplayer.ui.view.VideoCoverView;

import analytics.EventTracker;
import app.dialog.DisplayModeDialogFragment;
import app.media.helper.AnalyticsTracker;
import app.player.fullscreen.VideoCoverController;
import app.player.fullscreen.VideoPlayManagerImpl;
import app.ui2.LocalTabFragment;
import floatingwindow.VideoSurface;
import app.logging.Logger2;
import videoplayer.VideoPlayerController;

/**
 * Click listener shared by four screens. actionType picks the cast of target: 0
 * SetAsDefaultActivity, 1 FeedbackActivity, 2 LocalTabFragment, anything else VideoCoverView.
 */
public final class MultiActionClickListener3 implements View.OnClickListener {

    public final int actionType;
    public final Object target;

    public MultiActionClickListener3(Object obj, int i) {
        actionType = i;
        target = obj;
    }

    @Override
    public final void onClick(View view)
    {
        switch (actionType) {
        case 0:
        {
            SetAsDefaultActivity setasdefaultactivity = (SetAsDefaultActivity)target;
            // The never-show choice is stored only when the box is ticked. Unticking never clears
            // an earlier true value.
            if(setasdefaultactivity.neverShowCheckBox.isChecked())
                AnalyticsTracker.PreferenceManager.putBoolean(setasdefaultactivity, "set_as_default_browser_never_show", true);
            setasdefaultactivity.finish();
            return;
        }
        case 1:
        {
            FeedbackActivity feedbackactivity = (FeedbackActivity)target;
            Logger2 logger2 = FeedbackActivity.LOG;
            // The keyboard is hidden before submitting so it does not stay over the result UI.
            feedbackactivity.hideKeyboard();
            feedbackactivity.submitFeedback();
            return;
        }
        case 2:
        {
            LocalTabFragment localtabfragment = (LocalTabFragment)target;
            localtabfragment.showDialogFragmentSafely(DisplayModeDialogFragment.newInstance((localtabfragment.displayMode - 1)),
                    "DisplayModeDialogFragment");
            return;
        }
        default:
        {
            VideoCoverView videocoverview = (VideoCoverView)target;
            Logger2 logger2 = VideoCoverView.LOG;
            EventTracker.getInstance().trackEvent("click_screenshot", null);
            VideoCoverView.Callback callback = videocoverview.callback;
            // Every link from the cover view to the video surface can be null. Any null one
            // silently skips the screenshot, though the click event is already logged.
            if(callback != null) {
                VideoPlayManagerImpl.PlaybackActions playbackActions = ((VideoCoverController.CoverCallback)callback).owner.playerCallbacks;
                if(playbackActions != null) {
                    VideoPlayManagerImpl videoplaymanagerimpl = playbackActions.manager;
                    VideoPlayerController videoplayercontroller = videoplaymanagerimpl.controller;
                    if(videoplayercontroller != null) {
                        VideoSurface videoSurface = videoplayercontroller.getVideoSurface();
                        if(videoSurface != null) {
                            Bitmap bitmap = videoSurface.captureBitmap();
                            videoplaymanagerimpl.forceLandscapeController.fragment.saveVideoCapture(bitmap);
                        }
                    }
                }
            }
            return;
        }
        }
    }
}
