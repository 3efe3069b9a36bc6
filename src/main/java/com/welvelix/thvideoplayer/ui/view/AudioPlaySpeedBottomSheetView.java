/*
 * Shows a speed-selection bottom sheet inside an Activity's content view and takes it away again.
 * The constructor inflates the sheet into this FrameLayout and keeps the container, title and
 * scale views. A click on the mask view goes to a DialogActionClickListener built with this sheet.
 * dismiss() slides the container down when the animation resource loads, then removes the sheet
 * and passes null to setLoadingDialog on the callback's activity. updateSpeedTitle() rewrites the
 * title with the chosen speed shown in bold.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.logging.Logger2;
import app.dialog.DialogActionClickListener;
import app.iptv.ui.AudioPlayerViewListener;

import java.util.List;

import com.welvelix.thvideoplayer.model.PlaySpeed;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class AudioPlaySpeedBottomSheetView extends FrameLayout {

    public static final Logger2 LOG = new Logger2("AudioPlaySpeedBottomSheetView");

    /**
     * When set, this must be an AudioPlayerViewListener, because dismiss casts it to that type to
     * reach its activity; while it is null, dismiss skips that step.
     */
    public PlaySpeedCallback playSpeedCallback;
    public List<PlaySpeed> playSpeeds;
    public int selectedIndex;
    public final Context context;
    public final View maskContainer;
    public final TextView titleView;
    public final PlaySpeedScaleView scaleView;

    public AudioPlaySpeedBottomSheetView(Context context) {
        super(context);
        this.context = context;
        View root = LayoutInflater.from(context).inflate(R.layout.th_view_audio_play_speed_bottom_sheet, this);
        View mask = root.findViewById(R.id.audio_play_speed_mask);
        maskContainer = root.findViewById(R.id.audio_play_speed_container);
        titleView = root.findViewById(R.id.tv_audio_play_speed_title);
        scaleView = root.findViewById(R.id.audio_play_speed_scale);
        mask.setOnClickListener(new DialogActionClickListener(this, 1));
    }

    public void setPlaySpeedCallback(PlaySpeedCallback callback) {
        playSpeedCallback = callback;
    }

    public final void dismiss() {
        Animation slideDown = AnimationUtils.loadAnimation(context, R.anim.slide_down);
        // Cancels any animation still running on the container so the slide-down does not overlap
        // an earlier one.
        maskContainer.clearAnimation();
        if (slideDown != null) {
            maskContainer.startAnimation(slideDown);
            slideDown.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    // The sheet is removed only when the context is an Activity, and then from its
                    // android.R.id.content view. With any other context it stays attached, but the
                    // callback step below still runs.
                    if (getContext() instanceof Activity) {
                        Activity activity = (Activity) getContext();
                        ViewGroup contentView = activity.getWindow().findViewById(android.R.id.content);
                        contentView.removeView(AudioPlaySpeedBottomSheetView.this);
                    }
                    if (playSpeedCallback != null) {
                        ((AudioPlayerViewListener) playSpeedCallback).activity.setLoadingDialog(null);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            // Returning here leaves removal to onAnimationEnd, so the sheet stays on screen while
            // it slides down.
            return;
        }

        // Without the animation resource the sheet is removed at once, with the same two steps
        // that onAnimationEnd performs.
        if (getContext() instanceof Activity) {
            Activity activity = (Activity) getContext();
            ViewGroup contentView = activity.getWindow().findViewById(android.R.id.content);
            contentView.removeView(this);
        }
        if (playSpeedCallback != null) {
            ((AudioPlayerViewListener) playSpeedCallback).activity.setLoadingDialog(null);
        }
    }

    public final void updateSpeedTitle(@NonNull PlaySpeed speed) {
        String display = speed.getText();
        String fullText = getContext().getString(R.string.th_video_player_play_speed_value, getContext().getString(R.string.th_video_player_speed), display);
        SpannableString spannable = new SpannableString(fullText);
        // lastIndexOf picks the final occurrence of the speed text, so an earlier match in the
        // string is not bolded, and the span runs from there to the end. For example, with a
        // formatted text of "Speed 1.5x" and the label "1.5x", start is 6 and characters 6 to 9
        // are bold. When the label is not found, start is -1 and the title is set without styling.
        int start = fullText.lastIndexOf(display);
        if (start >= 0) {
            spannable.setSpan(new StyleSpan(Typeface.BOLD), start, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        titleView.setText(spannable);
    }

    public interface PlaySpeedCallback {
    }
}
