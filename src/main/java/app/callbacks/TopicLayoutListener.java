package app.callbacks;

import android.view.View;

import com.welvelix.thcommon_newsui.ui.dialog.DispatchRunnable;

/**
 * Layout change listener for the topics fragment. While the hint bubble is
 * visible, it posts a hint update after each layout change.
 */
public final class TopicLayoutListener implements View.OnLayoutChangeListener {

    public final MainTopicsModuleFragment presenter;

    public TopicLayoutListener(MainTopicsModuleFragment presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                               int oldBottom) {
        // Layout changes can arrive after the view binding is released, so the bubble is never
        // touched once binding is null.
        if (presenter.binding == null) return;
        // Only while the hint bubble is visible
        if (presenter.binding.hintBubble.getVisibility() == View.VISIBLE) {
            // The post is skipped when the UI is unavailable, so no hint update is queued for a
            // detached fragment.
            if (presenter.isUiAvailable()) {
                // Runs after the current layout pass
                presenter.binding.hintBubble.post(new DispatchRunnable(presenter, 1));
            }
        }
    }
}
