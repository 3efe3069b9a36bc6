package com.welvelix.common.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.annotation.RequiresApi;

/**
 * Horizontal scroller that hands touch interception back to its parent when a gesture ends or
 * cancels, or when a move finds it at either end.
 */
public class CustomHorizontalScrollView extends HorizontalScrollView {
    public CustomHorizontalScrollView(Context context) {
        super(context);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CustomHorizontalScrollView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_UP:
                // 当手指松开时，让父 ScrollView 重新拿到
                // 触摸事件
                getParent().requestDisallowInterceptTouchEvent(false);
                break;

            case MotionEvent.ACTION_MOVE:
                // At either end the parent may take over the move, letting the outer view scroll
                // or page.
                if (isScrollToLeft() || isScrollToRight()) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Method for determine at the moment of
     * the end of right scrolling of ScrollView
     *
     * @return true - much scrolled, false - no
     */
    private boolean isScrollToRight() {
        // Assumes at least one child; with none, getChildAt returns null and this throws.
        View contents = getChildAt(getChildCount() - 1);
        // Exact equality: true only when the child's right edge lines up with the visible right
        // edge.
        return contents.getRight() == getScrollX() + getWidth();
    }

    /**
     * Method for determine at the moment of
     * the end of left scrolling of ScrollView
     *
     * @return true - much scrolled, false - no
     */
    private boolean isScrollToLeft() {
        return getScrollX() == 0;
    }
}
