/*
 * Shows a toast-like view inside an activity by adding it to the window's android.R.id.content
 * frame instead of using a system toast. makeText either inflates th_toast_layout and fills in its
 * text or wraps a caller's view. setGravity may replace the placement before show, which reads it
 * once. show attaches the view with an entry animation, schedules dismissal by duration and
 * installs a fling detector. dismiss can thus be reached twice, by the timer and by a fling, and
 * it returns early once the view is no longer attached.
 */
package com.welvelix.common.ui.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import com.welvelix.common.ThLog;
import com.welvelix.common.ui.R;
import com.welvelix.common.util.DensityUtils;

/**
 * A toast shown inside the activity's content view; it can be dismissed by flinging up.
 */
public class ThToast {
    private static final ThLog gDebug = ThLog.createCommonLogger("ThToast");
    private final Activity mActivity;
    private final View mView;
    private final int mDuration;
    /**
     * The offsets are converted from dp to pixels; xOffset becomes both the left and right margin
     * and yOffset both the top and bottom margin.
     */
    private ToastGravity mGravity = new ToastGravity(88,
            DensityUtils.dpToPx(25.0F), DensityUtils.dpToPx(100.0F));

    private ThToast(@NonNull Activity activity, @NonNull View contentView, int duration) {
        mActivity = activity;
        mView = contentView;
        mDuration = duration;
    }

    public static ThToast makeText(@NonNull Activity activity, @NonNull CharSequence msg, int duration) {
        @SuppressLint("InflateParams") View contentView = View.inflate(activity, R.layout.th_toast_layout, null);
        TextView toastTipText = contentView.findViewById(R.id.tv_toast);
        toastTipText.setText(msg);
        return new ThToast(activity, contentView, duration);
    }

    public static ThToast makeText(@NonNull Activity activity, @NonNull View contentView, int duration) {
        return new ThToast(activity, contentView, duration);
    }

    /**
     * Only affects a later show call, since show reads mGravity when it adds the view.
     */
    public void setGravity(int gravity, int xOffset, int yOffset) {
        mGravity = new ToastGravity(gravity, xOffset, yOffset);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void show() {
        Window window = mActivity.getWindow();
        View contentView = window.findViewById(android.R.id.content);
        ViewGroup contentTopLayout = (ViewGroup) contentView;

        gDebug.d("contentTopLayout: " + contentTopLayout);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = mGravity.gravity;
        // With the defaults this gives 25 dp margins left and right and 100 dp margins top and
        // bottom.
        layoutParams.setMargins(mGravity.xOffset, mGravity.yOffset, mGravity.xOffset, mGravity.yOffset);
        contentTopLayout.addView(mView, layoutParams);

        Animation in = AnimationUtils.loadAnimation(mActivity, R.anim.th_toast_in);
        mView.startAnimation(in);

        // LENGTH_LONG maps to 4000 ms; any other value, LENGTH_SHORT included, maps to 2000 ms.
        int delayTime = mDuration == Toast.LENGTH_LONG ? 4000 : 2000;
        ThToast thisToast = this;
        // new Handler() binds to the calling thread's Looper, so show must run on a thread that
        // has one, normally the main thread.
        new Handler().postDelayed(() -> dismiss(thisToast.mActivity, thisToast.mView), delayTime);

        GestureDetectorCompat gestureDetectorCompat = new GestureDetectorCompat(mActivity,
                new GestureDetector.SimpleOnGestureListener() {
                    // Returning true from onDown lets the detector receive the rest of the
                    // gesture, without which onFling would never fire.
                    @Override
                    public boolean onDown(@NonNull MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, @NonNull MotionEvent e2, float velocityX,
                                           float velocityY) {
                        // Negative vertical velocity means an upward fling in screen coordinates;
                        // downward and sideways flings leave the toast in place.
                        if (velocityY < 0) {
                            dismiss(mActivity, mView);
                        }
                        return false;
                    }
                });
        // The listener returns the detector's result, so the toast consumes the touches it handles
        // instead of passing them to views beneath.
        mView.setOnTouchListener((v, event) -> gestureDetectorCompat.onTouchEvent(event));
    }

    /**
     * Static and given the activity and view explicitly, so the delayed callback and the fling
     * path share one removal routine.
     */
    private static void dismiss(Activity activity, View contentView) {
        Window window = activity.getWindow();
        View rootView = window.findViewById(android.R.id.content);
        ViewGroup contentTopLayout = (ViewGroup) rootView;

        if (contentTopLayout.indexOfChild(contentView) < 0) {
            //current view has been removed
            return;
        }
        Animation out = AnimationUtils.loadAnimation(activity, R.anim.th_toast_out);
        contentView.startAnimation(out);
        // The parent keeps drawing a removed view while its animation runs (disappearing
        // children), so the out animation still shows after removeView.
        contentView.setVisibility(View.GONE);
        contentTopLayout.removeView(contentView);
    }

    /**
     * Mutable holder for a FrameLayout gravity value plus its horizontal and vertical pixel
     * offsets.
     */
    public static class ToastGravity {
        public int gravity;
        public int xOffset;
        public int yOffset;

        public ToastGravity(int gravity, int xOffset, int yOffset) {
            this.gravity = gravity;
            this.xOffset = xOffset;
            this.yOffset = yOffset;
        }
    }
}
