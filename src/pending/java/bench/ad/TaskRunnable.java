package bench.ad;

import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;

import s6.i0_2;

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
        // 0 refreshes a registry, 1 sets a flag on the target, and any other kind adjusts a sheet
        // view.
        switch (kind) {
            case 0:
                ProviderRegistry.Listener l = (ProviderRegistry.Listener) target;
                l.registry.refresh();
                break;
            case 1:
                i0_2 video = (i0_2) target;
                video.M = true;
                break;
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
