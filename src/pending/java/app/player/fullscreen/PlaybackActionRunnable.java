/*
 * Runs one of three deferred tasks picked by kind: kind 0 republishes the media-session playing
 * state after a skip, kind 1 resets a comment reply callback, and any other kind focuses a
 * dialog's input view and shows the soft keyboard. MediaSessionCallback.onSkipToNext creates kind
 * 0 with itself as the target and posts it to the service handler 100 ms later.
 */
package app.player.fullscreen;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.welvelix.thvideoplayer.business.videoplayer.VideoBackgroundPlayService;

import app.ui2.WebBrowserHomeFragment;
import videoplayer.ControllerHolder;
import videoplayer.VideoPlayerController;

/**
 * Kind picks the task and fixes which type target must be.
 */
public final class PlaybackActionRunnable implements Runnable
{
    /**
     * Kinds 0 and 1 have their own cases in run; every other value, negative ones included, takes
     * the default branch.
     */
    public final int kind;
    /**
     * Cast in run to MediaSessionCallback for kind 0, to CommentReplyCallback for kind 1, and to
     * EditDialog otherwise, so a mismatched pair throws ClassCastException only when run executes.
     */
    public final Object target;

    public PlaybackActionRunnable(Object target, int kind)
    {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run()
    {
        int kind = this.kind;
        Object target = this.target;
        switch ( kind )
        {
            case 0:
            {
                VideoBackgroundPlayService service = ( ( MediaSessionCallback ) target ).service;
                app.logging.Logger2 logger = VideoBackgroundPlayService.logger;
                VideoPlayerController videoPlayerController = ControllerHolder.getInstance().controller;
                // Posted 100 ms after skip-to-next. Publishes state 3 at the controller's
                // lastPosition, and does nothing without a controller.
                if ( videoPlayerController != null )
                {
                    VideoBackgroundPlayService.updatePlaybackState( service, 3, videoPlayerController.lastPosition );
                    VideoPlayerController.postPlaybackEvent();
                    return;
                }
                return;
            }

            case 1:
            {
                app.callback2.CommentReplyCallback replyCallback = ( app.callback2.CommentReplyCallback ) target;
                new error.ApiError(10003, "post comment response body is empty");
                replyCallback.onReset();
                return;
            }

            default:
                WebBrowserHomeFragment.EditDialog dialog = ( WebBrowserHomeFragment.EditDialog ) target;
                View view = dialog.inputView;
                // Without an input view nothing is focused and no keyboard is shown. Focus is
                // requested before showSoftInput.
                if ( view != null )
                {
                    view.requestFocus();
                    // "input_method" is the system service name for InputMethodManager. If that
                    // lookup returns null, the view keeps the focus it was just given but no
                    // keyboard is shown.
                    InputMethodManager inputMethodManager = ( InputMethodManager ) dialog.requireContext().getSystemService( "input_method" );
                    if ( inputMethodManager != null )
                    {
                        // Flag 1 is InputMethodManager.SHOW_IMPLICIT.
                        inputMethodManager.showSoftInput(dialog.inputView, 1 );
                    }
                }
        }
    }
}
