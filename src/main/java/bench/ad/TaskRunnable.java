package bench.ad;

import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;

public final class TaskRunnable implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * taskId decides how target is cast in run(), so the two must agree.
     */
    public TaskRunnable(Object target, int taskId) {
        this.kind = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every kind adjusts a sheet view: the SDK halves merged in here (kind 0 refreshed a
        // provider registry, kind 1 set a player flag) are created nowhere and were dropped.
        switch (kind) {
            default:
                SubtitleSearchResultSheetView view = (SubtitleSearchResultSheetView) target;
                // Only in portrait orientation
                if (view.getContext() != null && view.getContext().getResources().getConfiguration().orientation == 1) {
                    view.adjustSheetHeight();
                }

                break;
        }
    }
}
