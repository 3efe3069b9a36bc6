/*
 * Runs one of three jobs chosen by kind, casting target to that job's type. Kind 0 reports a null
 * category JSON to a NewsCategoryPresenter.Callback as ApiError 10005, and kind 1 passes target to
 * Uk.b. Every other kind updates a RangeTracker and forwards a changed range to its listener.
 */
package app.news;

import com.inmobi.media.Uk;
import com.welvelix.thcommon_newsui.domain.presenter.NewsCategoryPresenter;

import layout.RangeTracker;
import error.ApiError;

public final class CategoryAndRefreshRunnable implements Runnable {
    // Selects which of the grouped tasks this runnable performs.
    public final int kind;
    public final Object target;

    public CategoryAndRefreshRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                {
                    NewsCategoryPresenter.Callback cb = (NewsCategoryPresenter.Callback) target;
                    cb.onLoadFailed(new ApiError(10005, "News category json is null."));
                }
                break;
            case 1:
                {
                    Uk ad = (Uk) target;
                    Uk.b(ad);
                }
                break;
            default:
                {
                    RangeTracker holder = (RangeTracker) target;
                    holder.update();
                    // The listener hears only about changed ranges, and clearChange runs after the
                    // listener call, so each change is reported before it is cleared.
                    if (holder.rangeChanged) {
                        holder.listener.onRangeChanged(holder.rangeStart, holder.rangeEnd);
                        holder.clearChange();
                    }
                }
                break;
        }
    }
}
