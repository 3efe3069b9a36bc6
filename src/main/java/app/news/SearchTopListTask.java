/*
 * Delivers search top-list suggestions to a NewsSearchPresenter on the thread that runs it. The
 * payload is a SearchTopListCallback and the extra is the list of suggestions. A result is shown
 * only if it belongs to the presenter's latest suggestion request; otherwise it is dropped with a
 * debug log.
 */
package app.news;

import java.util.ArrayList;

import analytics.EventTracker;
import app.ui.contract.NewsSearchView;
import com.welvelix.thcommon_newsui.domain.presenter.NewsSearchPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.SearchTopListCallback;

public final class SearchTopListTask implements Runnable {
    // Selects which of the task bodies in run() is executed
    public final int type;
    public final Object extra;
    public final Object payload;

    public SearchTopListTask(int type, Object payload, Object extra) {
        this.type = type;
        this.payload = payload;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // Only type 0 has a body; any other value returns without doing anything.
        switch (this.type) {
            case 0:
                SearchTopListCallback searchCallback = (SearchTopListCallback) this.payload;
                ArrayList arrayList = (ArrayList) this.extra;
                NewsSearchPresenter newsSearchPresenter = searchCallback.presenter;
                int i = searchCallback.requestId;
                // Rejects stale replies: if a newer request has advanced suggestionSeq since this
                // one was issued (for example, seq 5 while requestId is 4), the list is ignored.
                if (newsSearchPresenter.suggestionSeq.get() == i) {
                    NewsSearchPresenter.LOG.debug("onResponseSuccess. isFromCache =  false");
                    // When no view is attached, the keywords are not shown, but the refresh event
                    // below is still tracked.
                    NewsSearchView newsSearchView = newsSearchPresenter.getAttachedView();
                    if (newsSearchView != null) {
                        newsSearchView.onKeywordsLoaded(arrayList);
                    }
                    EventTracker.getInstance().trackEvent("ACT_RefreshSearchKeywords", null);
                    return;
                }
                NewsSearchPresenter.LOG.debug("ignore stale search top list success.");
                return;
            // (Other types ran a library task-completion lambda merged here; no app code posts it.)
            default:
                return;
        }
    }
}
