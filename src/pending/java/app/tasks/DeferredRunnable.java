package app.tasks;

import com.inmobi.media.Do;
import com.ironsource.Ab;
import com.welvelix.thcommon_newsui.domain.presenter.SummaryViewNotifier;
import com.unity3d.ironsourceads.banner.BannerAdLoader;
import error.ApiError;

/**
 * Argument order is (target, kind), the reverse of TaskRunnable2.
 */
public final class DeferredRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public DeferredRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((SubtitleRenderer) this.target).textView.setSubtitleText(null);
                return;
            case 1:
                SummaryViewNotifier target = (SummaryViewNotifier) this.target;
                new ApiError(10004, "request news category error.");
                target.notifyViewUpdated();
                return;
            case 2:
                Do.a((Do) this.target);
                return;
            default:
                BannerAdLoader.b((Ab) this.target);
        }
    }
}
