/*
 * Click listener whose action is picked by kind: 0 returns a TitleBar to its previous mode, or
 * View mode when none is stored, then passes the click to its back listener; any other kind
 * schedules a DispatchRunnable for a VideoBottomBarView. secondaryData must be the type its kind
 * expects.
 */
package app.ui;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.thcommon_newsui.ui.activity.ClickDispatcher;
import com.welvelix.thcommon_newsui.ui.activity.DispatchRunnable;
import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import app.logging.Logger2;

public final class TitleBarActionClickListener implements View.OnClickListener {
    public final ViewGroup secondaryData;
    public final int kind;

    public TitleBarActionClickListener(ViewGroup viewGroup, int i) {
        kind = i;
        this.secondaryData = viewGroup;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                TitleBar titleBar = (TitleBar) this.secondaryData;
                TitleBar.Mode previousMode = titleBar.previousMode;
                if (previousMode != null) {
                    // The mode is restored before the back listener runs, so that listener sees
                    // the restored mode.
                    titleBar.setMode(previousMode);
                } else {
                    titleBar.setMode(TitleBar.Mode.View);
                }
                ClickDispatcher clickDispatcher = titleBar.onBackClickListener;
                if (clickDispatcher != null) {
                    clickDispatcher.onClick(view);
                }
                return;
            default:
                VideoBottomBarView videoBottomBarView = (VideoBottomBarView) this.secondaryData;
                Logger2 logger = VideoBottomBarView.LOGGER;
                // The Handler uses the clicking thread's Looper; the runnable, built with kind 2,
                // runs 200 ms later.
                new Handler().postDelayed(new DispatchRunnable(videoBottomBarView, 2), 200);
        }
    }
}
