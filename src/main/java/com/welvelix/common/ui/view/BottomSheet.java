/*
 * An abstract panel that slides up from below its own height while fading in, and slides back down
 * to hide. It can also fade in a dimming view, and a tap on that view dismisses the panel. Its
 * content comes either from onCreateView or from onCreateContentView placed inside a default
 * container layout. The mIsShowing flag makes repeated show and dismiss calls return early.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.ui.R;

public abstract class BottomSheet extends FrameLayout {

    /**
     * True from show() until hiding finishes; during an animated dismiss it stays true until the
     * animation ends.
     */
    private boolean mIsShowing = false;

    public BottomSheet(@NonNull Context context) {
        this(context, null);
    }

    public BottomSheet(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomSheet(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Runs from the constructor, before a subclass's own field initializers, so neither hook
        // can rely on subclass fields.
        View view = onCreateView();
        if (view != null) {
            addView(view);
        } else {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rootView = inflater.inflate(R.layout.th_view_bottom_sheet, this);
            ViewGroup container = rootView.findViewById(R.id.v_container);
            // When onCreateView returns null this hook must return a view, since ViewGroup.addView
            // rejects null.
            View contentView = onCreateContentView(container);
            container.addView(contentView);
        }
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void show(@Nullable View dimBackgroundView) {
        if (mIsShowing) {
            return;
        }

        if (dimBackgroundView != null) {
            dimBackgroundView.setVisibility(VISIBLE);
            dimBackgroundView.setAlpha(0);
            post(() -> dimBackgroundView.animate()
                .alpha(1F)
                .setDuration(200L)
                .start());

            // Tapping the dim view dismisses the panel with animation; the listener stays attached
            // after dismissal.
            dimBackgroundView.setOnClickListener(v -> dismiss(dimBackgroundView, true));
        }

        setVisibility(VISIBLE);
        setAlpha(0);
        post(() -> {
            // Posted so that getHeight() is read after the view has had a layout pass, starting
            // the sheet one full height below its resting place.
            setTranslationY(getHeight());
            animate()
                .translationY(0F)
                .alpha(1F)
                .setDuration(200L)
                .start();
        });

        // Set immediately rather than when the slide-in ends, so a second show() during the
        // animation returns early.
        mIsShowing = true;
    }

    public void dismiss(@Nullable View dimBackgroundView, boolean animation) {
        if (!mIsShowing) {
            return;
        }

        if (animation) {
            if (dimBackgroundView != null) {
                dimBackgroundView.animate()
                    .alpha(0F)
                    .setDuration(200L)
                    .withEndAction(() -> dimBackgroundView.setVisibility(GONE))
                    .start();
            }

            animate()
                .translationY(getHeight())
                .alpha(0F)
                .setDuration(200L)
                .withEndAction(() -> {
                    setVisibility(GONE);
                    // Cleared only when the slide-out ends, so a show() made while it runs returns
                    // early.
                    mIsShowing = false;
                })
                .start();
        } else {
            if (dimBackgroundView != null) {
                dimBackgroundView.setVisibility(GONE);
            }
            setVisibility(GONE);
            mIsShowing = false;
        }
    }

    /**
     * Override this for full customization of the view
     */
    public View onCreateView() {
        return null;
    }

    /**
     * Override this if you need a customized container view
     */
    public View onCreateContentView(ViewGroup container) {
        return null;
    }

    /**
     * It has consumed all the touch events outside of container
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that no child handled, so taps on the sheet's empty
        // areas don't reach views behind it.
        return true;
    }
}
