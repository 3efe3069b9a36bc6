/*
 * Handles three click kinds on a target typed as KeyEvent.Callback: select-all through an
 * EditModeTitleBar's listener, scrolling a ThinkRecyclerView back to its first item, and finishing
 * the cast picker for any other kind.
 */
package app.ui.click;

import android.view.KeyEvent;
import android.view.View;

import com.music.view.EditModeTitleBar;
import com.selsarel.main.ui.activity.CastMediaPickActivity;
import com.welvelix.common.ui.view.ThinkRecyclerView;

public final class ScrollOrFinishClickListener implements View.OnClickListener {
    // Selects which action onClick() performs on target.
    public final int kind;
    /**
     * Views and activities both implement KeyEvent.Callback, so this type admits all three
     * targets. Each case still casts to its concrete class.
     */
    public final KeyEvent.Callback target;
    public ScrollOrFinishClickListener(KeyEvent.Callback target, int kind) {
        super();
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                EditModeTitleBar editModeTitleBar = (EditModeTitleBar) target;
                EditModeTitleBar.Listener listener = editModeTitleBar.listener;
                // With no listener, the select-all tap is ignored.
                if (listener != null) {
                    listener.onSelectAll();
                    return;
                }
                return;
            case 1:
                ThinkRecyclerView thinkRecyclerView = (ThinkRecyclerView) target;
                // scrollToPosition jumps straight to item 0 without a smooth-scroll animation.
                thinkRecyclerView.scrollToPosition(0);
                return;
            default:
                ((CastMediaPickActivity)target).finish();
                return;
        }
    }
}
