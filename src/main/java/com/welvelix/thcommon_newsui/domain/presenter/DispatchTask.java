package com.welvelix.thcommon_newsui.domain.presenter;

import app.ui.contract.LoadingView;
import news.model.NewsFeedResponse;

/**
 * Main-thread runnable whose type decides how target and payload are cast. A mismatched pair
 * throws ClassCastException.
 */
public final class DispatchTask implements Runnable {
    public final int type;
    public final Object target;
    public final Object payload;

    public DispatchTask(int type, Object target, Object payload) {
        this.type = type;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void run() {
        Object payload = this.payload;
        Object target = this.target;
        int type = this.type;
        switch (type) {
            // Cached following news read from disk
            case 0: {
                NewsFollowingPresenter presenter = (NewsFollowingPresenter) target;
                NewsFeedResponse response = (NewsFeedResponse) payload;
                LoadingView attachedView = presenter.getAttachedView();
                // Skipped when the view is gone or the cache was empty or unreadable.
                if (attachedView != null && response != null && response.getData() != null) {
                    attachedView.onItemSelected(response.getData());
                }
                return;
            }
            // kind 1 (receiver + JSON) is built only by GetPositionTask (package upnp), which is built nowhere; it named
            // parser.ContentParser/ui.ContentReceiver of another version (kinds 1/24/25 of ads3/telterel don't fit it)
        }
    }
}
