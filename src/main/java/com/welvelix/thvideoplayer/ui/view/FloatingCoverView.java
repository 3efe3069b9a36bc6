/*
 * Covers a floating player window and takes every touch on it, turning drags into window moves and
 * a pair of taps into a play or pause toggle. A press records the raw screen position. Each move
 * beyond 2 px counts as a drag and either goes to a plain ActionListener or, for a
 * CoverActionListener, shifts the floating window's layout params directly. A release that
 * followed no drag either starts a 500 ms pending tap or, if one is pending, completes a double
 * tap. The pressed flag, downX/downY and downTime carry this state from one event to the next.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import app.logging.Logger2;
import app.norlalio.CoverActionListener;
import app.norlalio.FloatingVideoPlayManager;
import com.welvelix.thvideoplayer.model.VideoPlayState;
import videoplayer.VideoPlayerController;
import app.news.UiActionRunnable2;
import floatingwindow.FloatingWindowView;

/**
 * 浮窗播放的触摸覆盖层：拖动移动浮窗，双击切换播放 / 暂停
 */
public class FloatingCoverView extends LinearLayout {

    /**
     * Created on the thread that builds the view. It holds only the pending first-tap runnable, so
     * clearing all its messages cancels that tap.
     */
    public final Handler handler = new Handler();
    public final Context context;

    static {
        String tag = Logger2.tag;
    }

    public FloatingCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * The last raw screen position, in pixels. It is reset on every move so each distance is
     * counted from the previous event.
     */
    public int downX;
    public int downY;

    /**
     * Non-zero while a first tap is pending. Only whether it is zero is checked; the stored time
     * itself is not compared here.
     */
    public long downTime;

    /**
     * True from press until a move passes the threshold. A release with it false is a drag end and
     * is ignored.
     */
    public boolean pressed;

    // 拦截全部 touch 事件
    @Override
    @SuppressLint({"ClickableViewAccessibility", "NewApi"})
    public final boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int eventX = (int) event.getX();
        int eventY = (int) event.getY();
        int rawX;
        int rawY;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                pressed = true;
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // getRawX是触摸位置相对于屏幕的坐标，getX是相对于view的坐标
                rawX = (int) event.getRawX();
                rawY = (int) event.getRawY();
                int distanceX = rawX - downX;
                int distanceY = rawY - downY;

                // 移动超过阈值才视为拖动
                if (Math.abs(distanceX) > 2 || Math.abs(distanceY) > 2) {
                    // Cleared so the coming release is not taken as a tap.
                    pressed = false;

                    // Listeners other than CoverActionListener get only the raw distances. A
                    // CoverActionListener moves the window here, and only when its controller and
                    // window holder are both present.
                    if (listener != null && !(listener instanceof CoverActionListener)) {
                        listener.onTouchMove(distanceX, distanceY);
                    } else if (listener != null) {
                        float moveX = distanceX;
                        float moveY = distanceY;
                        FloatingVideoPlayManager.SizeToggleHelper callback = ((CoverActionListener) listener).owner.controllerRef;
                        if (callback != null) {
                            FloatingWindowView.WindowHolder controller = callback.manager.windowHolder;
                            if (controller != null) {
                                FloatingWindowView windowView = controller.owner;
                                if (windowView.getContext() != null) {
                                    FloatingWindowView.LOG.debug("onActionMove, distanceX:" + moveX + ", distanceY:" + moveY);
                                    WindowManager.LayoutParams layoutParams = windowView.layoutParams;
                                    // Example: layoutParams.x 100 and a move of 15 px gives 115
                                    // before clamping keeps the window on screen.
                                    layoutParams.x += (int) moveX;
                                    layoutParams.y += (int) moveY;
                                    // The offset is applied first, then the window is clamped to the screen, then
                                    // the window manager gets the final params.
                                    windowView.clampLayoutToScreen();
                                    windowView.windowManager.updateViewLayout(windowView, windowView.layoutParams);
                                }
                            }
                        }
                    }
                }
                // Reset even when the move was under the threshold, so very small moves are
                // dropped, not added up.
                downX = rawX;
                downY = rawY;
                break;
            case MotionEvent.ACTION_UP: {
                if (!pressed) {
                    break;
                }
                // 500ms 内的第二次点击视为双击
                if (downTime > 0) {
                    // 切换播放 / 暂停
                    if (listener != null && !(listener instanceof CoverActionListener)) {
                        listener.onDoubleTapped();
                    } else if (listener != null) {
                        FloatingVideoPlayManager.SizeToggleHelper callback = ((CoverActionListener) listener).owner.controllerRef;
                        if (callback != null) {
                            FloatingVideoPlayManager manager = callback.manager;
                            VideoPlayerController player = manager.player;
                            Runnable refreshRunnable = manager.updateProgressTask;
                            Handler managerHandler = manager.handler;
                            if (player != null) {
                                if (player.playbackState != VideoPlayState.Pause) {
                                    player.play(true, false, null);
                                } else {
                                    player.playOrPause(true, false);
                                }
                                // The progress refresh is cancelled, run at once, and run again
                                // 120 ms later, so the progress display refreshes twice after the
                                // toggle.
                                managerHandler.removeCallbacks(refreshRunnable);
                                managerHandler.post(refreshRunnable);
                                managerHandler.postDelayed(refreshRunnable, 120L);
                            }
                        }
                    }
                    // 移除未完成的双击判定
                    handler.removeCallbacksAndMessages(null);
                    // 重置双击时间
                    downTime = 0;
                } else {
                    // 第一次点击，等待 500ms 内的第二次点击
                    handler.postDelayed(new UiActionRunnable2(this, 4), 500L);
                    downTime = SystemClock.elapsedRealtime();
                }
                break;
            }
        }
        // Reporting every event as handled keeps the whole gesture on this view and away from
        // views beneath it.
        return true;
    }


    public ActionListener listener;

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * All three methods are default no-ops, so an implementation only overrides the events it
     * needs.
     */
    public interface ActionListener {
        default void onSingleTapped() {}

        default void onDoubleTapped() {}

        default void onTouchMove(float x, float y) {}
    }


}
