/*
 * Inflates a subclass layout into a RelativeLayout that handles its own touches so it can be
 * dragged and clicked. On down it records the raw touch point and the offset from the view's
 * position. Each move then places the view at that offset, clamped inside the parent minus its
 * margins. On up, a displacement under the tolerance on both axes counts as a click and goes to
 * handleClick; anything larger snaps the view to the left or right screen edge. Subclasses supply
 * the layout, and isMoveDisabled is checked on every event to freeze movement without blocking
 * clicks.
 */
package com.selsarel.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.DensityUtils;

public abstract  class BaseMovableFloatingActionButtonLayout extends RelativeLayout implements View.OnTouchListener {
    private float dX;
    private float dY;
    /**
     * Captured once in init, in pixels; the edge snap on release measures against this value, not
     * the parent's width.
     */
    private float screenWidth;
    private float downRawX;
    private float downRawY;

    /**
     * Threshold in raw pixels, applied separately to each axis, below which a gesture counts as a
     * click.
     */
    private static final float CLICK_DRAG_TOLERANCE = 10;

    public BaseMovableFloatingActionButtonLayout(Context context) {
        super(context);
        init();
    }

    public BaseMovableFloatingActionButtonLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BaseMovableFloatingActionButtonLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int layoutId = getLayoutId();
        // getLayoutId runs inside the superclass constructor chain, before any subclass field
        // initialisers, so an implementation must not depend on subclass fields.
        inflater.inflate(layoutId, this);
        float currentScreenWidth = AndroidUtils.getCurrentScreenWidthInDp(getContext());
        screenWidth = DensityUtils.dpToPx(getContext(), currentScreenWidth);
        setOnTouchListener(this);
    }

    public abstract int getLayoutId();

    public abstract boolean isMoveDisabled();

    public abstract void handleClick(View view, float positionX, float positionY, float dX, float dY);

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        boolean returnVal;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean isMoveDisabled = isMoveDisabled();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                returnVal = true;

                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The offset is the view position minus the touch point, so adding the current raw
                // point on a move keeps the finger on the same spot of the view. For example, a
                // view at x 100 touched at raw x 130 gives dX -30, and a move to raw x 200 puts
                // the view at 170.
                dX = view.getX() - downRawX;
                dY = view.getY() - downRawY;

                // With movement disabled the offsets are zeroed; moves still compute positions but
                // never apply them.
                if (isMoveDisabled) {
                    dX = 0;
                    dY = 0;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                int viewWidth = view.getWidth();
                int viewHeight = view.getHeight();

                View viewParent = (View) view.getParent();
                int parentWidth = viewParent.getWidth();
                int parentHeight = viewParent.getHeight();

                float newX = event.getRawX() + dX;
                // Clamps to the parent's margins. For example, a parent 1080 wide, a view 150 wide
                // and a rightMargin of 20 cap newX at 910.
                newX = Math.max(layoutParams.leftMargin, newX);
                newX = Math.min(parentWidth - viewWidth - layoutParams.rightMargin, newX);

                float newY = event.getRawY() + dY;
                newY = Math.max(layoutParams.topMargin, newY);
                newY = Math.min(parentHeight - viewHeight - layoutParams.bottomMargin, newY);

                if (!isMoveDisabled) {
                    // A zero-duration animation sets x and y at once.
                    view.animate().x(newX).y(newY).setDuration(0).start();
                }
                returnVal = true;
                break;

            case MotionEvent.ACTION_UP:
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();

                float upDX = upRawX - downRawX;
                float upDY = upRawY - downRawY;

                // Measured from the down point rather than the last move, so a drag that ends back
                // near its start still counts as a click.
                if (Math.abs(upDX) < CLICK_DRAG_TOLERANCE && Math.abs(upDY) < CLICK_DRAG_TOLERANCE) { //A click
                    handleClick(view, upRawX, upRawY, upDX, upDY);
                    returnVal = performClick();
                } else { //A drag
                    // The side is chosen by where the finger lifted relative to half the screen
                    // width. The right-edge target is the screen width minus the view width,
                    // without the margins used while dragging.
                    if (!isMoveDisabled && upRawX > screenWidth / 2) {
                        view.animate().x(screenWidth - view.getWidth()).setDuration(200).start();
                    } else if (!isMoveDisabled) {
                        view.animate().x(0).setDuration(200).start();
                    }

                    returnVal = true;
                }
                break;

            default:
                // Any other action, such as cancel, falls through to RelativeLayout's own touch
                // handling.
                returnVal = super.onTouchEvent(event);
                break;
        }

        return returnVal;
    }
}
