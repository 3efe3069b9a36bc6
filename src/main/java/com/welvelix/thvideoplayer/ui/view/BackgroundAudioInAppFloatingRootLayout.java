/*
 * Floating in-app window root that lets the user drag an expanded card around the screen and, with
 * a sideways swipe at a screen edge, collapse it into a half-circle docked view on that edge,
 * which a tap expands again. onInterceptTouchEvent decides when a gesture becomes a drag.
 * onTouchEvent then moves the window through the WindowManager given by the host, clamps it to
 * margins, records its vertical center in dockCenterY and writes gravity, x, y and dock side into
 * host state. dockToSide runs a short slide and then animateDock swaps the views and slides the
 * half-circle in; animateUndock runs the reverse. Nothing moves until setWindowManagerForDrag is
 * called and the view's layout params are WindowManager.LayoutParams.
 */
package com.welvelix.thvideoplayer.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.news.TaskDispatchRunnable;

import app.player.fullscreen.CastImageProgressListener;
import app.player.fullscreen.DockLayoutState;

import floatingwindow.DockAnimatorListener;
import floatingwindow.ExpandUpdateListener;
import floatingwindow.FloatingAnimatorListener;
import floatingwindow.UndockAnimatorListener;
import floatingwindow.UndockUpdateListener;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * App 内悬浮：展开卡片 + 收缩半圆。
 */
public class BackgroundAudioInAppFloatingRootLayout extends FrameLayout {

    /**
     * Has no methods; notifyStateChanged casts the registered instance to
     * CastImageProgressListener, so a listener of any other type throws a ClassCastException
     * there.
     */
    public interface FloatingLayoutStateListener {
    }

    /**
     * Values for dockSide, also saved to host state; NONE means the expanded card is the shown
     * form.
     */
    public static final int DOCK_EDGE_NONE = 0;
    private static final int DOCK_EDGE_LEFT = 1;
    private static final int DOCK_EDGE_RIGHT = 2;

    /**
     * System touch slop in px; a drag starts after this distance when docked, and after half of it
     * when expanded.
     */
    public final int touchSlop;
    /**
     * Minimum horizontal finger travel in px before a swipe at an edge docks the card.
     */
    public final int dockSwipeTriggerDistance;
    /**
     * Top inset in px used when clamping y; the constructor sets bottomBoundMargin equal to it.
     */
    public final int verticalBoundMargin;
    public final int bottomBoundMargin;

    @Nullable
    public View expandedView;
    @Nullable
    public View dockedView;
    @Nullable
    public WindowManager windowManager;
    @Nullable
    public ImageView dockArrow;
    @Nullable
    public FloatingLayoutStateListener stateListener;

    /**
     * Set by onInterceptTouchEvent once movement passes the slop; from then on this view consumes
     * the gesture until up or cancel.
     */
    public boolean dragging;
    /**
     * Raw screen coordinates and window position captured at ACTION_DOWN; moves are applied as
     * offsets from these, so the window follows the finger without drift.
     */
    public float touchDownX;
    public float touchDownY;
    public int startWindowX;
    public int startWindowY;
    public int dockSide = DOCK_EDGE_NONE;
    /**
     * Screen y of the shown child's vertical center, -1 until first set, so the card and
     * half-circle share a center when switching. Example: a card at y 300 and 200 tall gives 400,
     * and an 80 px half-circle is then placed at y 360.
     */
    public float dockCenterY = -1f;
    /** 展开时 {@link WindowManager.LayoutParams#x} 的默认留边（px），也可由宿主通过 {@link #setDefaultExpandedEdgeMarginPx(int)} 覆盖 */
    public int defaultExpandedEdgeMargin = 12;

    public BackgroundAudioInAppFloatingRootLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        dockSwipeTriggerDistance = context.getResources().getDimensionPixelSize(
                R.dimen.th_background_audio_in_app_floating_dock_swipe_trigger);
        verticalBoundMargin = context.getResources()
                .getDimensionPixelSize(R.dimen.th_background_audio_in_app_floating_vertical_bound_margin);
        bottomBoundMargin = verticalBoundMargin;
    }

    public void setWindowManagerForDrag(@Nullable WindowManager wm) {
        this.windowManager = wm;
    }

    public void setOnFloatingLayoutStateChangeListener(@Nullable FloatingLayoutStateListener listener) {
        this.stateListener = listener;
    }

    /**
     * 设置展开态（非停靠）时贴屏侧的 px 留边，等同 {@link WindowManager.LayoutParams#x} 的最小间距。
     */
    public void setDefaultExpandedEdgeMarginPx(int marginPx) {
        // Negative margins are stored as 0.
        defaultExpandedEdgeMargin = Math.max(0, marginPx);
    }

    public int getDockSide() {
        return dockSide;
    }

    @Override
    public final void onFinishInflate() {
        super.onFinishInflate();
        // Each child may be null if the layout lacks that id; the dock and undock methods then
        // return early.
        expandedView = findViewById(R.id.fl_background_audio_floating_expanded);
        dockedView = findViewById(R.id.fl_background_audio_floating_docked);
        dockArrow = findViewById(R.id.iv_background_audio_floating_dock_arrow);

        if (dockedView != null) {
            // 点击半圆展开
            dockedView.setOnClickListener(v -> animateUndock(this));
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a window manager or window params there is nothing to drag, so touches reach the
        // children as usual.
        if (windowManager == null) {
            return false;
        }
        android.view.WindowManager.LayoutParams lp = getWindowLayoutParams();
        if (lp == null) {
            return false;
        }
        int action = ev.getActionMasked();
        // ACTION_DOWN is never intercepted, so children still receive it and taps on them work;
        // only later moves can take over the gesture.
        if (action == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getRawX();
            touchDownY = ev.getRawY();
            startWindowX = lp.x;
            startWindowY = lp.y;
            dragging = false;
        } else if (action == MotionEvent.ACTION_MOVE) {
            float dx = ev.getRawX() - touchDownX;
            float dy = ev.getRawY() - touchDownY;
            // The expanded card uses half the slop, so with a touchSlop of 16 it starts dragging
            // after about 8 px. Distances are compared squared to avoid a square root.
            float slop = dockSide == DOCK_EDGE_NONE ? touchSlop * 0.5f : touchSlop;
            if (!dragging && dx * dx + dy * dy > slop * slop) {
                dragging = true;
            }
        }
        return dragging;
    }

    @Override
    public final boolean onTouchEvent(@NonNull MotionEvent event) {
        // Reached for moves once the gesture is intercepted, or when no child consumed the event.
        android.view.WindowManager.LayoutParams lp = getWindowLayoutParams();
        if (windowManager == null || lp == null) {
            return super.onTouchEvent(event);
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    return super.onTouchEvent(event);
                }
                float dx = event.getRawX() - touchDownX;
                float dy = event.getRawY() - touchDownY;
                if (dockSide == DOCK_EDGE_NONE) {
                    // 明显横向拖向左右边缘：进入停靠态
                    if (Math.abs(dx) > Math.abs(dy)) {
                        // Left dock needs the card within epsL of the left margin line and a
                        // leftward swipe longer than the trigger. epsL is width/12 clamped to
                        // 8..24; a 240 px card gives 20, so with margin 12 any x up to 32
                        // qualifies.
                        int w = Math.max(0, getWidth());
                        int trigger = dockSwipeTriggerDistance;
                        if (w > 0) {
                            int leftLine = Math.max(0, defaultExpandedEdgeMargin);
                            int epsL = Math.max(8, Math.min(24, w / 12));
                            if (Math.abs(lp.x - leftLine) <= epsL && dx < -trigger) {
                                dockToSide(DOCK_EDGE_LEFT, lp);
                                // Clearing dragging sends the rest of the gesture to super, so
                                // later moves do not fight the dock animation and the up does not
                                // post the settle task.
                                dragging = false;
                                return true;
                            }
                        }
                        // Mirrors the left check. rightEdge is the x where the card touches the
                        // right margin; with screen 1080, card 240 and margin 12 it is 828, so x
                        // 808..848 with dx above the trigger docks right.
                        int cardWidth = Math.max(0, getWidth());
                        if (cardWidth > 0) {
                            int screenW = getResources().getDisplayMetrics().widthPixels;
                            int rightLine = Math.max(0, defaultExpandedEdgeMargin);
                            int rightEdge = Math.max(rightLine, screenW - cardWidth - rightLine);
                            int epsR = Math.max(8, Math.min(24, cardWidth / 12));
                            if (Math.abs(lp.x - rightEdge) <= epsR && dx > trigger) {
                                dockToSide(DOCK_EDGE_RIGHT, lp);
                                dragging = false;
                                return true;
                            }
                        }
                    }
                    // Free drag: absolute position from the top-left, offset by finger travel
                    // since down, then clamped, and the center recorded for a later dock.
                    lp.gravity = Gravity.TOP | Gravity.START;
                    lp.x = startWindowX + (int) dx;
                    lp.y = startWindowY + (int) dy;
                    clampToScreen(lp);
                    updateDockCenter(lp, false);
                } else {
                    // 停靠态下的滑动：只允许调整半圆的垂直位置。
                    int gravity = dockSide == DOCK_EDGE_LEFT ? Gravity.TOP | Gravity.START : Gravity.TOP | Gravity.END;
                    lp.gravity = gravity;
                    lp.x = defaultExpandedEdgeMargin;
                    lp.y = startWindowY + (int) dy;
                    clampVertical(lp);
                    updateDockCenter(lp, true);
                }
                // The window is moved first and then host state is saved, so both hold the same
                // position.
                windowManager.updateViewLayout(this, lp);
                notifyStateChanged(lp);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A finished drag posts a TaskDispatchRunnable with code 3 to run after this event
                // and consumes the up; a tap without a drag goes to super so click handling still
                // happens.
                if (dragging) {
                    dragging = false;
                    post(new TaskDispatchRunnable(this, 3));
                    return true;
                }
                return super.onTouchEvent(event);
            default:
                return super.onTouchEvent(event);
        }
    }

    @Nullable
    private android.view.WindowManager.LayoutParams getWindowLayoutParams() {
        // Non-null only when the view's params are WindowManager.LayoutParams; otherwise all
        // window positioning is skipped.
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (lp instanceof android.view.WindowManager.LayoutParams) {
            return (android.view.WindowManager.LayoutParams) lp;
        }
        return null;
    }

    /**
     * Clamps only y into [verticalBoundMargin, screenH - h - bottomBoundMargin], doing nothing
     * before layout when height is 0. If the view is taller than the space, bottom equals top and
     * y pins to the top margin.
     */
    public final void clampVertical(@NonNull android.view.WindowManager.LayoutParams lp) {
        int h = getHeight();
        if (h <= 0) {
            return;
        }
        int screenH = getResources().getDisplayMetrics().heightPixels;
        int top = Math.max(0, verticalBoundMargin);
        int bottom = Math.max(top, screenH - h - Math.max(0, bottomBoundMargin));
        if (lp.y < top) {
            lp.y = top;
        } else if (lp.y > bottom) {
            lp.y = bottom;
        }
    }

    /**
     * Same y bounds as clampVertical, plus x kept between the margins on both sides; x is read
     * from the left, so it fits START gravity.
     */
    public final void clampToScreen(@NonNull android.view.WindowManager.LayoutParams lp) {
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) {
            return;
        }
        int screenW = getResources().getDisplayMetrics().widthPixels;
        int screenH = getResources().getDisplayMetrics().heightPixels;
        int left = Math.max(0, defaultExpandedEdgeMargin);
        int right = Math.max(left, screenW - w - Math.max(0, defaultExpandedEdgeMargin));
        int top = Math.max(0, verticalBoundMargin);
        int bottom = Math.max(top, screenH - h - Math.max(0, bottomBoundMargin));

        if (lp.x < left) {
            lp.x = left;
        } else if (lp.x > right) {
            lp.x = right;
        }
        if (lp.y < top) {
            lp.y = top;
        } else if (lp.y > bottom) {
            lp.y = bottom;
        }
    }

    /**
     * A docked window is re-aligned to its edge around dockCenterY; an expanded card is moved to
     * whichever side its center is on.
     */
    public static void snapToNearestEdge(BackgroundAudioInAppFloatingRootLayout layout) {
        android.view.WindowManager.LayoutParams lp = layout.getWindowLayoutParams();
        if (lp == null || layout.windowManager == null) {
            return;
        }

        if (layout.dockSide != DOCK_EDGE_NONE) {
            lp.gravity = layout.dockSide == DOCK_EDGE_LEFT ? Gravity.TOP | Gravity.START : Gravity.TOP | Gravity.END;
            lp.x = layout.defaultExpandedEdgeMargin;
            int dockedH = layout.getDockedMeasuredHeight();
            // y is rebuilt from the saved center so the half-circle stays where it was; skipped
            // when the height is unknown or no center is recorded.
            if (dockedH > 0 && layout.dockCenterY >= 0f) {
                float height = dockedH;
                lp.y = Math.round(layout.dockCenterY - height / 2f);
            }
            layout.clampVertical(lp);
            layout.updateDockCenter(lp, true);
            layout.windowManager.updateViewLayout(layout, lp);
            layout.notifyStateChanged(lp);
            return;
        }

        // Example: screen 1080 and a 240 px card at x 500 give center 620 > 540, so x becomes 1080
        // - 240 - 12 = 828; at x 200 the center is 320 and x becomes 12.
        int screenW = layout.getResources().getDisplayMetrics().widthPixels;
        int w = Math.max(0, layout.getWidth());
        int leftEdge = Math.max(0, layout.defaultExpandedEdgeMargin);
        int rightEdge = Math.max(leftEdge, screenW - w - leftEdge);
        int center = w / 2;
        int visualCenterOnScreen = lp.x + center;
        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = visualCenterOnScreen > screenW / 2 ? rightEdge : leftEdge;
        layout.clampToScreen(lp);
        layout.windowManager.updateViewLayout(layout, lp);
        layout.notifyStateChanged(lp);
    }

    /**
     * Re-applies the current dock side to the window params without animation and reports the
     * result; unlike snapToNearestEdge it keeps an expanded card's x rather than moving it to an
     * edge.
     */
    public static void applyDockState(BackgroundAudioInAppFloatingRootLayout layout) {
        android.view.WindowManager.LayoutParams lp = layout.getWindowLayoutParams();
        if (lp == null || layout.windowManager == null) {
            return;
        }

        if (layout.dockSide == DOCK_EDGE_NONE) {
            lp.gravity = Gravity.TOP | Gravity.START;
            layout.clampToScreen(lp);
            layout.updateDockCenter(lp, false);
        } else {
            int gravity = layout.dockSide == DOCK_EDGE_LEFT ? Gravity.TOP | Gravity.START : Gravity.TOP | Gravity.END;
            lp.gravity = gravity;
            lp.x = layout.defaultExpandedEdgeMargin;
            int dockedH = layout.getDockedMeasuredHeight();
            if (dockedH > 0 && layout.dockCenterY >= 0f) {
                float height = dockedH;
                lp.y = Math.round(layout.dockCenterY - height / 2f);
            }
            layout.clampVertical(lp);
            layout.updateDockCenter(lp, true);
        }

        layout.windowManager.updateViewLayout(layout, lp);
        layout.notifyStateChanged(lp);
    }

    /**
     * Records the center of the shown child; when its height is unknown the previous center is
     * kept.
     */
    public final void updateDockCenter(@NonNull android.view.WindowManager.LayoutParams lp, boolean useDocked) {
        int h = useDocked ? getDockedMeasuredHeight() : getExpandedMeasuredHeight();
        if (h > 0) {
            float height = h;
            dockCenterY = lp.y + (height / 2f);
        }
    }

    /**
     * Host state is reached through the listener's activity field, which must be a
     * DockLayoutState; no method is called on the listener.
     */
    public final void notifyStateChanged(@NonNull android.view.WindowManager.LayoutParams lp) {
        if (stateListener == null) {
            return;
        }
        // 将窗口位置与停靠边同步给宿主保存
        DockLayoutState state = (DockLayoutState) ((CastImageProgressListener) stateListener).activity;
        state.gravity = lp.gravity;
        state.savedX = lp.x;
        state.savedY = lp.y;
        state.savedDock = dockSide;
        state.hasSavedPosition = true;
    }

    /**
     * 普通模式下切换为吸边半圆。
     */
    public final void dockToSide(int targetSide, @NonNull android.view.WindowManager.LayoutParams lp) {
        // Needs all three children. The center is taken from the expanded card before dockSide
        // changes, so the half-circle can be placed around it.
        if (expandedView == null || dockedView == null || dockArrow == null) {
            return;
        }
        int expandedW = getExpandedMeasuredWidth();
        int expandedH = getExpandedMeasuredHeight();
        if (expandedH > 0) {
            float height = expandedH;
            dockCenterY = lp.y + (height / 2f);
        }
        dockSide = targetSide;

        // Stops running view animations and resets the docked view, so a half-finished undock
        // cannot leave it faded or scaled.
        expandedView.animate().cancel();
        dockedView.animate().cancel();
        resetDockedView();

        // 先换好左右样式，再开动画。
        if (targetSide == DOCK_EDGE_LEFT) {
            dockedView.setBackgroundResource(R.drawable.th_background_audio_in_app_floating_dock_bg_left);
            dockArrow.setImageResource(R.drawable.ic_vector_background_audio_in_app_floating_dock_arrow_right);
        } else {
            dockedView.setBackgroundResource(R.drawable.th_background_audio_in_app_floating_dock_bg_right);
            dockArrow.setImageResource(R.drawable.ic_vector_background_audio_in_app_floating_dock_arrow_left);
        }

        // Example: center 400 and docked height 80 give targetY 360; if either is unknown the
        // card's current y is kept.
        int dockedH = getDockedMeasuredHeight();
        int targetY = lp.y;
        if (dockedH > 0 && dockCenterY >= 0f) {
            float height = dockedH;
            targetY = Math.round(dockCenterY - (height / 2f));
        }
        // 目标 y 不在这里钳制。

        final int finalTargetY = targetY;

        // The card first slides 22% of its width toward the edge, 52 px for a 240 px card;
        // leftward moves stop at x 0.
        float slideDistance = expandedW > 0 ? expandedW * 0.22f : 0f;
        if (expandedW > 0 && windowManager != null) {
            final int startX = lp.x;
            int targetX = targetSide == DOCK_EDGE_RIGHT ? (int) slideDistance + startX : Math.max(0, startX - (int) slideDistance);
            DecelerateInterpolator interpolator = new DecelerateInterpolator();
            int finalTargetX = targetX;
            android.animation.ValueAnimator a = android.animation.ValueAnimator.ofFloat(0f, 1f);
            a.setDuration(180);
            a.setInterpolator(interpolator);
            a.addUpdateListener(new FloatingAnimatorListener(this, lp, startX, finalTargetX));
            // FloatingAnimatorListener receives the same params with start and target x. Only when
            // the slide ends are docked gravity, margin and y set and animateDock started.
            a.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator a2) {
                    // 动画结束时，恒定态设置与 animateDock 同源
                    int finalGravity = targetSide == DOCK_EDGE_LEFT ? Gravity.TOP | Gravity.START : Gravity.TOP | Gravity.END;
                    lp.gravity = finalGravity;
                    lp.x = defaultExpandedEdgeMargin;
                    lp.y = finalTargetY;
                    animateDock(targetSide, lp);
                }
            });
            a.start();
        } else {
            // 无法播滑动动画的降级路径，直接进入 animateDock
            int finalGravity = targetSide == DOCK_EDGE_LEFT ? Gravity.TOP | Gravity.START : Gravity.TOP | Gravity.END;
            // With no measurable width or no window manager, animateDock is started at once
            // without the slide.
            lp.gravity = finalGravity;
            lp.x = defaultExpandedEdgeMargin;
            lp.y = finalTargetY;
            animateDock(targetSide, lp);
        }
    }

    public final void updateDockGravity(int targetSide) {
        if (dockedView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = dockedView.getLayoutParams();
        if (!(lp instanceof LayoutParams)) {
            return;
        }
        LayoutParams flp = (LayoutParams) lp;
        int base = (targetSide == DOCK_EDGE_LEFT ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL;
        flp.gravity = base;
        dockedView.setLayoutParams(flp);
    }

    /**
     * 展开与 docked 的淡入/缩放动画
     */
    public final void animateDock(int targetSide, @NonNull android.view.WindowManager.LayoutParams lp) {
        // Replaces the params set by dockToSide: the window switches to START gravity with x from
        // the left and starts off screen.
        if (expandedView == null || dockedView == null || windowManager == null) {
            return;
        }

        // 简单的透明度+位移插值动画（无旋转效果）
        expandedView.setVisibility(GONE);
        resetExpandedView();

        int screenW = getResources().getDisplayMetrics().widthPixels;
        int expandedMargin = Math.max(0, defaultExpandedEdgeMargin);
        // Falls back to the dimension resource when the docked view cannot be measured.
        int dockedW = getDockedMeasuredWidth();
        if (dockedW <= 0) {
            dockedW = getResources().getDimensionPixelSize(R.dimen.th_background_audio_in_app_floating_dock_width);
        }

        int currentY = lp.y;
        int targetX;
        int dockedY = currentY;

        // Final x from the left is the margin, or for the right side the screen width less view
        // and margin, e.g. 1080 - 60 - 12 = 1008.
        if (targetSide == DOCK_EDGE_LEFT) {
            targetX = expandedMargin;
        } else {
            targetX = Math.max(expandedMargin, screenW - dockedW - expandedMargin);
        }

        // 起点放在屏幕外
        int hiddenOffset = Math.max((int) (8 * getResources().getDisplayMetrics().density), dockedW / 5);
        // Left start is fully off screen by the larger of 8 dp and a fifth of the width; right
        // start is the screen width. A 60 px view at density 3 gives an offset of 24 and a start
        // of -84.
        int startX = targetSide == DOCK_EDGE_LEFT ? -dockedW - hiddenOffset : screenW;
        int startY = currentY;

        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = startX;
        lp.y = startY;
        clampVertical(lp);
        windowManager.updateViewLayout(this, lp);

        // Shown and aligned to its edge before animating; bringToFront keeps it above the hidden
        // card.
        dockedView.setVisibility(VISIBLE);
        updateDockGravity(targetSide);
        dockedView.requestLayout();
        dockedView.bringToFront();

        // Reset after it is shown so the pivots use its current size; alpha then starts at 0 for
        // the fade-in.
        resetDockedView();

        // docked 出现使用插值透明度过渡。
        dockedView.setAlpha(0f);

        DecelerateInterpolator interpolator = new DecelerateInterpolator();
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(180);
        animator.setInterpolator(interpolator);
        // The update and end listeners receive start x, target x and y, plus the side and margin
        // for the end.
        animator.addUpdateListener(new ExpandUpdateListener(this, lp, startX, targetX, dockedY));
        animator.addListener(new DockAnimatorListener(this, targetSide, lp, expandedMargin, targetX, dockedY));
        animator.start();
    }

    /**
     * Tap handler for the half-circle; acts only when docked. dockSide becomes NONE before
     * animating, so drags during the animation use expanded rules.
     */
    public static void animateUndock(BackgroundAudioInAppFloatingRootLayout layout) {
        android.view.WindowManager.LayoutParams lp = layout.getWindowLayoutParams();
        if (lp == null || layout.windowManager == null || layout.dockSide == DOCK_EDGE_NONE
                || layout.expandedView == null || layout.dockedView == null) {
            return;
        }

        int dockedH = layout.getDockedMeasuredHeight();
        // If no center was recorded, it is derived from the docked window.
        if (layout.dockCenterY < 0f && dockedH > 0) {
            float h = dockedH;
            layout.dockCenterY = lp.y + (h / 2f);
        }

        int oldSide = layout.dockSide;
        layout.dockSide = DOCK_EDGE_NONE;

        layout.expandedView.animate().cancel();
        layout.dockedView.animate().cancel();
        layout.resetDockedView();
        int screenW = layout.getResources().getDisplayMetrics().widthPixels;
        int expandedMargin = Math.max(0, layout.defaultExpandedEdgeMargin);
        int targetX = expandedMargin;
        // Undocking from the right puts the card against the right margin; its width falls back to
        // this view's width when the card cannot be measured.
        if (oldSide != DOCK_EDGE_LEFT) {
            int measuredW = layout.getExpandedMeasuredWidth();
            if (measuredW <= 0) {
                measuredW = Math.max(0, layout.getWidth());
            }
            targetX = Math.max(expandedMargin, screenW - measuredW - expandedMargin);
        }

        // The card is re-centered on dockCenterY: center 400 and card height 200 give y 300.
        int expandedH = layout.getExpandedMeasuredHeight();
        int targetY = lp.y;
        if (expandedH > 0 && layout.dockCenterY >= 0f) {
            float h = expandedH;
            targetY = Math.round(layout.dockCenterY - (h / 2f));
        }
        int dockedW = layout.getDockedMeasuredWidth();
        if (dockedW <= 0) {
            dockedW = layout.getResources().getDimensionPixelSize(R.dimen.th_background_audio_in_app_floating_dock_width);
        }
        int expandedW = layout.getExpandedMeasuredWidth();
        float floatDistance = expandedW * 0.22f;
        DecelerateInterpolator interpolator = new DecelerateInterpolator();

        // 右侧停靠时 x 以右边缘为基准，换算为从左上角起的坐标
        int horizontalGravity = lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        int startX;
        if (horizontalGravity != Gravity.END && horizontalGravity != Gravity.RIGHT) {
            startX = lp.x;
        } else {
            startX = screenW - lp.x - dockedW;
        }
        int startY = lp.y;
        int hiddenOffset = Math.max((int) (8 * layout.getResources().getDisplayMetrics().density), dockedW / 5);
        // The half-circle leaves toward its own edge, off screen by the same rule animateDock used
        // to bring it in.
        int leaveX = oldSide != DOCK_EDGE_RIGHT ? -dockedW - hiddenOffset : screenW;

        lp.gravity = Gravity.TOP | Gravity.START;
        lp.x = startX;
        lp.y = startY;
        layout.clampVertical(lp);
        layout.windowManager.updateViewLayout(layout, lp);

        // Full opacity and scale so the exit starts from the resting look; UndockAnimatorListener
        // receives the card's target position, size, side and slide distance.
        layout.dockedView.setAlpha(1f);
        layout.dockedView.setScaleX(1f);
        layout.dockedView.setScaleY(1f);
        android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(180);
        animator.setInterpolator(interpolator);
        animator.addUpdateListener(new UndockUpdateListener(layout, lp, startX, leaveX, startY));
        animator.addListener(new UndockAnimatorListener(layout, lp, targetX, targetY, oldSide, expandedW, expandedH, floatDistance, interpolator));
        animator.start();
    }

    /**
     * Uses the laid-out size when there is one; otherwise it measures unconstrained so a value
     * exists before first layout, which replaces the view's measured size. The other three getters
     * follow the same rule.
     */
    private int getDockedMeasuredHeight() {
        if (dockedView == null) {
            return 0;
        }
        int h = dockedView.getHeight();
        if (h > 0) {
            return h;
        }
        dockedView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return dockedView.getMeasuredHeight();
    }

    private int getDockedMeasuredWidth() {
        if (dockedView == null) {
            return 0;
        }
        int w = dockedView.getWidth();
        if (w > 0) {
            return w;
        }
        dockedView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return dockedView.getMeasuredWidth();
    }

    private int getExpandedMeasuredHeight() {
        if (expandedView == null) {
            return 0;
        }
        int h = expandedView.getHeight();
        if (h > 0) {
            return h;
        }
        expandedView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return expandedView.getMeasuredHeight();
    }

    private int getExpandedMeasuredWidth() {
        if (expandedView == null) {
            return 0;
        }
        int w = expandedView.getWidth();
        if (w > 0) {
            return w;
        }
        expandedView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        return expandedView.getMeasuredWidth();
    }

    /**
     * Clears alpha, translation and scale left by any animation and centers the pivot, so each
     * transition starts from the resting state.
     */
    public final void resetDockedView() {
        if (dockedView == null) {
            return;
        }
        dockedView.animate().cancel();
        dockedView.setAlpha(1f);
        dockedView.setTranslationX(0f);
        dockedView.setTranslationY(0f);
        dockedView.setScaleX(1f);
        dockedView.setScaleY(1f);
        int w = getDockedMeasuredWidth();
        int h = getDockedMeasuredHeight();
        if (w > 0 && h > 0) {
            dockedView.setPivotX(w / 2f);
            dockedView.setPivotY(h / 2f);
        }
    }

    /**
     * Same reset for the card; animateDock calls it right after hiding the card, so it shows
     * unscaled when expanded again.
     */
    public final void resetExpandedView() {
        if (expandedView == null) {
            return;
        }
        expandedView.animate().cancel();
        expandedView.setAlpha(1f);
        expandedView.setTranslationX(0f);
        expandedView.setTranslationY(0f);
        expandedView.setScaleX(1f);
        expandedView.setScaleY(1f);
        int w = getExpandedMeasuredWidth();
        int h = getExpandedMeasuredHeight();
        if (w > 0 && h > 0) {
            expandedView.setPivotX(w / 2f);
            expandedView.setPivotY(h / 2f);
        }
    }
}
