/*
 * Keeps a horizontal list nested inside a scrolling parent from losing its drags to that parent.
 * On touch down it blocks parent interception; each move is measured from the down point against
 * the touch slop, so a mostly vertical drag is handed back to the parent, while a mostly
 * horizontal drag stays here only if the list can still scroll that way. Up and cancel release the
 * block.
 */
package com.welvelix.thcommon_newsui.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class InnerRecyclerView extends RecyclerView {

    /**
     * Last ACTION_DOWN position; every ACTION_MOVE measures its drag from here, not from the
     * previous move.
     */
    public float                                      downX;
    public float                                      downY;
    public final int                                  touchSlop;

    public InnerRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration viewConfiguration = ViewConfiguration.get(context);
        touchSlop = viewConfiguration.getScaledTouchSlop();
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                downX = motionEvent.getX();
                downY = motionEvent.getY();
                // 按下时先禁止父容器拦截事件
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveX = motionEvent.getX();
                float moveY = motionEvent.getY();
                float dX = moveX - downX;
                float dY = moveY - downY;
                float absDX = Math.abs(dX);
                float absDY = Math.abs(dY);
                // Vertical wins only past the slop and over the horizontal distance, e.g. dX 5, dY
                // 30 with slop 16 frees the parent; equal distances match neither branch.
                if (absDY > this.touchSlop && absDY > absDX) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                } else if (absDX > this.touchSlop && absDX > absDY) {
                    // Positive dX scrolls toward the start, hence canScrollHorizontally(-1); at
                    // that edge the parent may take the drag.
                    if (dX > 0.0f) {
                        //向右滑动
                        if (canScrollHorizontally(-1)) {
                            recyclerMoving();
                        } else {
                            recyclerStill();
                        }
                    } else {
                        //向左滑动
                        if (canScrollHorizontally(1)) {
                            recyclerMoving();
                        } else {
                            recyclerStill();
                        }
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                recyclerStill();
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                recyclerStill();
                break;
            }
        }
        // Interception itself is left to RecyclerView; only the parent flag changes here.
        return super.onInterceptTouchEvent(motionEvent);
    }

    private void recyclerMoving() {
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    private void recyclerStill() {
        getParent().requestDisallowInterceptTouchEvent(false);
    }
}
