/*
 * Shows one loaded NewsSummeryInfo on the view of the presenter held by the target notifier. It
 * does nothing when that presenter currently has no view.
 */
package app.tasks2;

import com.welvelix.thcommon_newscore.data.entity.NewsSummeryInfo;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSummeryPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.SummaryViewNotifier;

import news.view.NewsSummeryView;
import app.logging.Logger2;

// Pushes a loaded news summary to the presenter's view
public final class NewsSummaryNotifyTask implements Runnable {
    public final SummaryViewNotifier target;
    public final NewsSummeryInfo summary;

    public NewsSummaryNotifyTask(SummaryViewNotifier target, NewsSummeryInfo summary) {
        this.target = target;
        this.summary = summary;
    }

    @Override
    public final void run() {
        // target.presenter is cast to NewsSummeryPresenter, so a presenter of any other type
        // throws ClassCastException.
        NewsSummeryPresenter presenter = (NewsSummeryPresenter) target.presenter;
        Logger2 log = NewsSummeryPresenter.LOG;
        NewsSummeryView view = presenter.getView();
        if (view != null) {
            view.showNewsSummery(summary);
        }
    }
}
