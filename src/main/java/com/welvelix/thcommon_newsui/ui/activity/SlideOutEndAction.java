package com.welvelix.thcommon_newsui.ui.activity;

/**
 * Runs when the voice float has slid out after a swipe. showCount is the float's show count when
 * the slide started; if the float was shown again meanwhile, it stays visible.
 */
public final class SlideOutEndAction implements Runnable {
    public final DragTouchListener listener;
    public final int showCount;

    public SlideOutEndAction(DragTouchListener listener, int showCount) {
        this.listener = listener;
        this.showCount = showCount;
    }

    @Override
    public final void run() {
        HotDailyNewsActivity activity = listener.activity;
        if (activity.floatShowCount == showCount) {
            activity.hideVoiceFloat();
        }
    }
}
