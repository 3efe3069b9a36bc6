/*
 * Base layout that inflates a subclass layout into itself and acts as its own touch listener. A
 * press records the raw touch point and the finger offset, a move drags the touched view inside
 * its parent using that offset, and a release is either a tap passed to onTap or a snap to the
 * nearer screen edge. isFixed lets subclasses stop the drag.
 */
package app.ui.helpers;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.welvelix.common.util.AndroidUtils;
import app.util2.DensityUtils;

public abstract class DraggableLayout extends RelativeLayout implements View.OnTouchListener {
    public float downX;
    public float downY;
    public float offsetX;
    public float offsetY;
    /**
     * Screen width in pixels, used on release to pick the snap side and the right-edge x position.
     */
    public float screenWidth;

    public DraggableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs during construction, so getLayoutId is called before any subclass fields are
        // initialised and must not depend on them.
        initView();
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this);
        this.screenWidth = DensityUtils.dpToPx(AndroidUtils.getCurrentScreenWidthInDp(getContext()));
        setOnTouchListener(this);
    }

    public abstract int getLayoutId();

    public abstract boolean isFixed();

    public abstract void onTap(float x, float y);

    @Override
    public final boolean onTouch(View v, MotionEvent e) {
        MarginLayoutParams params = (MarginLayoutParams) v.getLayoutParams();
        boolean isFixed = isFixed();
        int action = e.getAction();
        // Action 0 is ACTION_DOWN, 2 is ACTION_MOVE and 1 is ACTION_UP; other actions, such as
        // cancel, go to onTouchEvent.
        if (action == 0) {
            this.downX = e.getRawX();
            this.downY = e.getRawY();
            // Offset from the finger to the view's left edge: a view at x 100 pressed at raw x 150
            // gives -50, so a later raw x of 300 places the view at 250.
            this.offsetX = v.getX() - this.downX;
            this.offsetY = v.getY() - this.downY;
            if (isFixed) {
                this.offsetX = 0.0f;
                this.offsetY = 0.0f;
                return true;
            }
        } else if (action == 2) {
            int viewWidth = v.getWidth();
            int viewHeight = v.getHeight();
            View parent = (View) v.getParent();
            int parentWidth = parent.getWidth();
            int parentHeight = parent.getHeight();
            float moveX = e.getRawX() + this.offsetX;
            float x = Math.max((float) params.leftMargin, moveX);
            // Keeps the view inside the parent minus its margins: with parent width 1080, view
            // width 200 and zero margins, x stays within 0..880.
            float clampedX = Math.min(x, (float) (parentWidth - viewWidth - params.rightMargin));
            float moveY = e.getRawY() + this.offsetY;
            float y = Math.max((float) params.topMargin, moveY);
            float clampedY = Math.min(y, (float) (parentHeight - viewHeight - params.bottomMargin));
            if (!isFixed) {
                v.animate().x(clampedX).y(clampedY).setDuration(0).start();
            }
        } else if (action == 1) {
            float upX = e.getRawX();
            float upY = e.getRawY();
            float dx = upX - this.downX;
            float dy = upY - this.downY;
            // A release close to the press point counts as a tap
            if (Math.abs(dx) < 10.0f && Math.abs(dy) < 10.0f) {
                onTap(upX, upY);
                return performClick();
            }

            // Snap to the nearer horizontal edge
            float middleX = this.screenWidth / 2.0f;
            // With a screen width of 1080, a release at raw x 600 passes 540 and moves the view
            // flush to the right edge; 540 or less sends it to x 0.
            if (upX > middleX) {
                v.animate()
                        .x(this.screenWidth - ((float) v.getWidth()))
                        .setDuration(200)
                        .start();
            } else
                v.animate().x(0.0f).setDuration(200).start();
            return true;
        } else {
            return super.onTouchEvent(e);
        }

        return true;
    }
}
