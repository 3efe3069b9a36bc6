package com.welvelix.thcommon_newsui.domain.presenter;

import model.FollowingNewsResult;
import parser.ContentParser;
import ui.ContentReceiver;
import view.NewsFollowingView;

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
                FollowingNewsResult response = (FollowingNewsResult) payload;
                NewsFollowingView f = presenter.getFollowingView();
                // Skipped when the view is gone or the cache was empty or unreadable.
                if (f != null && response != null) {
                    f.showFollowingNews(response.getNewsList());
                }
                return;
            }
            default: {
                // Every type other than 0 expects a ContentReceiver and a JSON string.
                ContentReceiver receiver = (ContentReceiver) target;
                String json = (String) payload;
                receiver.onContent(ContentParser.parse(json));
                return;
            }
        }
    }
}
