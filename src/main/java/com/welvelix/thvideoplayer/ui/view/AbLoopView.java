/*
 * Hosts an inflated A-B loop popup with point A, point B and close controls plus two time labels.
 * It keeps pointA and pointB in milliseconds, with -1 meaning unset, and uses the duration to
 * choose the label format. The Callback decides where changes go: an AbLoopCallback is asked for
 * the duration and told of loop changes, while any other non-null Callback is cast to
 * FullScreenVideoWidgetController.PlayerCallback and its controller's loop state is written
 * directly by applyLoop. The popup is inflated before its views are bound, and an orientation
 * change inflates a fresh popup and binds again.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;


import app.util2.AppUtils;

import app.player.fullscreen.AbLoopUpdater;
import app.player.fullscreen.FullScreenVideoWidgetController;

import app.ui.listeners.MultiActionClickListener;
import app.ui.listeners.MultiViewClickListener;

import java.util.Locale;

import analytics.EventTracker;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

import videoplayer.VideoPlayerController;

import floatingwindow.AbLoopClickListener;
import floatingwindow.AbLoopPointBClickListener;

public class AbLoopView extends FrameLayout {
    public static final Logger2 LOG = new Logger2("AbLoopView");
    /**
     * Zero means unknown. It is used only to choose between the mm:ss and hh:mm:ss label formats.
     */
    public long durationMillis = 0;
    public long pointA = -1; // -1 means not set
    public long pointB = -1; // -1 means not set
    public FrameLayout pointAButton;
    public FrameLayout pointBButton;
    public TextView pointAText;
    public TextView pointBText;
    public ImageView closeButton;
    /**
     * Null until setCallback. A non-null value that is not an AbLoopCallback must be a
     * FullScreenVideoWidgetController.PlayerCallback, or the casts in this class throw.
     */
    public Callback callback;
    public View popupView;
    public boolean isLandscape = false;

    /**
     * Empty marker type, so both callback kinds can be held in one field.
     */
    public interface Callback {}

    /** Callback of the full-screen widgets: position and duration are asked for, changes reported. */
    public interface AbLoopCallback extends Callback {
        void getCurrentPosition(OnPositionCallback callback);

        void getVideoDuration(OnDurationCallback callback);

        void onAbLoopChanged(long pointA, long pointB);

        /** A button of the view was used: the owner keeps its controls up a while longer. */
        void onAbLoopAction();

        /** The view was hidden. */
        void onAbLoopViewDismissed();
    }

    public interface OnPositionCallback {
        void onPosition(long positionMs);
    }

    public interface OnDurationCallback {
        void onDuration(long durationMs);
    }

    public AbLoopView(Context context, AttributeSet attrs) {
        // The callback is still null here, so bindViews only sets the labels. The duration is read
        // later in setCallback.
        super(context, attrs);
        int orientation = AppUtils.getDisplayOrientation(getContext());
        isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
        inflatePopup();
        bindViews();
    }

    /**
     * Truncates to whole seconds. With durationMillis 3700000, the value 65000 gives "00:01:05".
     * With durationMillis 600000 it gives "01:05".
     */
    public final String formatTime(long millis) {
        long totalSeconds = millis / 1000;
        long hours = totalSeconds / 3600;
        long minutes = (totalSeconds % 3600) / 60;
        long seconds = totalSeconds % 60;
        // The format is chosen by the video's duration (at least 3600000 ms), not by the value, so
        // all labels of one video share a layout.
        if (durationMillis > 0 && (durationMillis / (1000 * 60 * 60)) >= 1) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
        }
    }

    /**
     * findViewById searches the current popup, so this must run after inflatePopup and again after
     * each re-inflation, because the old references belong to a removed popup.
     */
    public final void bindViews() {
        pointAButton = findViewById(R.id.btn_point_a);
        pointBButton = findViewById(R.id.btn_point_b);
        closeButton = findViewById(R.id.btn_close);
        pointAText = findViewById(R.id.tv_time_range_a);
        pointBText = findViewById(R.id.tv_time_range_b);
        if (callback instanceof AbLoopCallback) {
            readDuration();
        } else if (callback != null) {
            // For a PlayerCallback the duration is read from the controller at once, so the labels
            // can be formatted right away.
            durationMillis = ((FullScreenVideoWidgetController.PlayerCallback) callback).controller.duration;
            updateLabels();
        } // video duration in ms
        else {
            updateLabels();
        }
        if (pointAButton != null) {
            pointAButton.setOnClickListener(new AbLoopClickListener(this));
        }
        if (pointBButton != null) {
            pointBButton.setOnClickListener(new AbLoopPointBClickListener(this));
        }
        if (pointAText != null) {
            pointAText.setClickable(true);
            pointAText.setFocusable(true);
            pointAText.setOnClickListener(new MultiActionClickListener(this, 3));
        }
        if (pointBText != null) {
            pointBText.setClickable(true);
            pointBText.setFocusable(true);
            // Tapping the B label acts exactly like tapping the B button.
            pointBText.setOnClickListener(v -> {
                if (pointBButton != null) {
                    pointBButton.performClick();
                }
            });
        }
        if (closeButton != null) {
            closeButton.setClickable(true);
            closeButton.setOnClickListener(new MultiViewClickListener(this, 3));
        }
        updateLabels(); // Initialize labels
    }

    public final void inflatePopup() {
        // The old popup is removed first, so re-inflating never stacks two popups.
        if (popupView != null) {
            removeView(popupView);
        }
        Configuration config = new Configuration(getContext().getResources().getConfiguration());
        // Overrides the configuration's orientation with the display's current orientation, so
        // orientation-qualified layout resources match the screen even before the configuration
        // has caught up.
        config.orientation = AppUtils.getDisplayOrientation(getContext());
        Context themedContext = getContext().createConfigurationContext(config);
        ContextThemeWrapper wrapper = new ContextThemeWrapper(themedContext, getContext().getTheme());
        // Inflated with attachToRoot false so the layout params come from this parent, then added
        // once explicitly.
        popupView = LayoutInflater.from(wrapper).inflate(R.layout.th_view_ab_loop_popup, this, false);
        addView(popupView);
    }

    public final void applyLoop() {
        // An AbLoopCallback gets only the two points and an action notice. Everything below
        // applies to the PlayerCallback path.
        if (callback instanceof AbLoopCallback) {
            ((AbLoopCallback) callback).onAbLoopChanged(pointA, pointB);
            ((AbLoopCallback) callback).onAbLoopAction();
        } else if (callback != null) {
            FullScreenVideoWidgetController controller = ((FullScreenVideoWidgetController.PlayerCallback) callback).controller;
            // The previous state is read before the controller fields are overwritten, so the
            // event below fires only when the loop goes from unset or invalid to valid.
            boolean prevLoopSet = (controller.abLoopStart >= 0 && controller.abLoopEnd >= 0 && controller.abLoopStart < controller.abLoopEnd);
            controller.abLoopStart = pointA;
            controller.abLoopEnd = pointB;
            // Also update the playback controller's loop points
            VideoPlayerController playerController = controller.getPlaybackController();
            // The playback controller is updated too, if it exists, alongside the widget
            // controller's fields.
            if (playerController != null) {
                playerController.abLoopA = pointA;
                playerController.abLoopB = pointB;
            }
            FullScreenVideoWidgetController.logger.debug("AB loop changed: A=" + pointA + "ms, B=" + pointB + "ms");
            // Pass the new loop points to the bottom bar
            app.player.fullscreen.AbLoopCallback callback = new app.player.fullscreen.AbLoopCallback(controller);
            // Sends the new points to the bottom bar through the controller. The seek bar above
            // draws from such points.
            controller.withBottomBar(new AbLoopUpdater(pointA, pointB, callback));
            VideoCoverView coverView = controller.coverView;
            if (coverView != null) {
                coverView.setAbLoopRange(pointA, pointB);
            }
            // A loop counts as set only with both points at zero or more and A before B. For
            // example, A 5000 and B 2000 turn the highlight off.
            boolean loopSet = (pointA >= 0 && pointB >= 0 && pointA < pointB);
            if (loopSet) {
                controller.setAbLoopHighlighted(true);
                if (!prevLoopSet) {
                    EventTracker.getInstance().trackEvent("set_ab_repeat_success", null);
                }
            } else {
                controller.setAbLoopHighlighted(false);
            }
        }
    }

    public final void updateLabels() {
        // Exactly -1 shows the "set" prompt. Any other value, including other negatives, is
        // formatted as a time.
        String unsetLabel = getContext().getString(R.string.set);
        if (pointAText != null) {
            if (pointA == -1) {
                pointAText.setText(unsetLabel);
            } else {
                pointAText.setText(formatTime(pointA));
            }
        }
        if (pointBText != null) {
            if (pointB == -1) {
                pointBText.setText(unsetLabel);
            } else {
                pointBText.setText(formatTime(pointB));
            }
        }
    }

    public long getPointA() { return pointA; }
    public long getPointB() { return pointB; }

    public void setCallback(Callback callback) {
        this.callback = callback;
        // For an AbLoopCallback the duration arrives through a callback, and readDuration
        // refreshes the labels when it comes.
        if (callback instanceof AbLoopCallback) {
            readDuration();
        } else if (callback != null) {
            durationMillis = ((FullScreenVideoWidgetController.PlayerCallback) callback).controller.duration;
            updateLabels();
        }
    }

    public void setPointA(long ms) {
        pointA = ms;
        updateLabels();
    }

    public void setPointB(long ms) {
        pointB = ms;
        updateLabels();
    }

    /**
     * The labels are reformatted whenever the duration is delivered, since the hour format depends
     * on it.
     */
    private void readDuration() {
        ((AbLoopCallback) callback).getVideoDuration(duration -> {
            durationMillis = duration;
            updateLabels();
        });
    }

    /**
     * Only updates the stored points and labels. Nothing is reported until applyLoop runs.
     */
    public void setPoints(long a, long b) {
        pointA = a;
        pointB = b;
        updateLabels();
    }

    /** Unsets both points and reports the cleared loop. */
    public void clearAbLoop() {
        // Points are cleared first so that applyLoop reports -1 for both, which also removes the
        // highlight on the controller path.
        setPoints(-1, -1);
        applyLoop();
    }

    /**
     * Unlike clearAbLoop, this reports nothing to the callback or controller.
     */
    public void resetPanel() { setPoints(-1, -1); } // both points unset, labels back to "set"

    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
        // Only an AbLoopCallback is told of the dismissal. A PlayerCallback gets no notice.
        if (callback instanceof AbLoopCallback) {
            ((AbLoopCallback) callback).onAbLoopViewDismissed();
        }
    }

    /** Inflates the popup again for the new orientation and binds its views. */
    public void onOrientationChanged() {
        // Inflating again and binding again also drops the old click listeners and re-reads the
        // duration from the current callback.
        isLandscape = (AppUtils.getDisplayOrientation(getContext()) == Configuration.ORIENTATION_LANDSCAPE);
        inflatePopup();
        bindViews();
    }
}
