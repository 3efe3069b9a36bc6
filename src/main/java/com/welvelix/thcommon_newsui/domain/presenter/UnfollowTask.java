/*
 * Loads the following feed for one followed source for a NewsFollowingPresenter. It cancels
 * requestCall, builds a FollowingNewsRequest from the id, and sets a one-element pageIds array. It
 * then starts the request through NewsRequests.loadFollowingNews with a
 * NewsFollowingResponseCallback and keeps the returned call in requestCall.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import app.logging.Logger2;
import news.model.FollowingNewsRequest;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;

import java.util.Arrays;

public final class UnfollowTask implements Runnable {
    public final NewsFollowingPresenter presenter;
    public final int followId;
    public final String nextCursor;
    public final android.content.Context context;
    public final boolean forceNetwork;

    public UnfollowTask(NewsFollowingPresenter presenter, int followId, String nextCursor, android.content.Context context, boolean forceNetwork) {
        this.presenter = presenter;
        this.followId = followId;
        this.nextCursor = nextCursor;
        this.context = context;
        this.forceNetwork = forceNetwork;
    }

    @Override
    public void run() {
        NewsFollowingPresenter followingPresenter = presenter;
        RequestCall call = followingPresenter.requestCall;
        if (call != null) {
            call.cancel();
        }
        FollowingNewsRequest req = new FollowingNewsRequest(followId);
        RequestCall call2 = followingPresenter.requestCall;
        if (call2 != null) {
            call2.cancel();
        }
        // For example, followId 42 gives the array {42}, which is logged as "[42]".
        int[] ids = new int[]{followId};
        Logger2 logger = NewsFollowingPresenter.LOG;
        String arrayStr = Arrays.toString(ids);
        String msg = "loadFollowedItemNewsList. unfollowing =  " + arrayStr;
        logger.debug(msg);
        req.pageIds = ids;
        req.type = 1;
        req.nextCursor = nextCursor;
        // The response callback is given only the presenter, not the cursor.
        NewsFollowingResponseCallback callback = new NewsFollowingResponseCallback(followingPresenter);
        RequestCall result = NewsRequests.loadFollowingNews(context, req, callback, forceNetwork);
        // Storing the call lets a later task's cancel stop this request.
        followingPresenter.requestCall = result;
    }
}
