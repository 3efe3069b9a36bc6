/*
 * Loads the followed-sources news feed for a presenter and can first show the copy of that feed
 * cached on disk. When fromCache is set and the local file exists, its JSON is parsed with Gson
 * and posted to the main thread as a kind-0 DispatchTask, which gives the data to the attached
 * view. The task then cancels the presenter's running request, builds a following request from the
 * ids and the cursor, and starts it through NewsRequests. The returned call is kept in the
 * presenter's requestCall.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import com.welvelix.common.AppContext;
import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import androidx.annotation.MainThread;
import news.model.FollowingNewsRequest;
import news.model.NewsFeedResponse;
import app.tasks2.NewsRequests;
import app.tasks2.RequestCall;
import tts.FileHelper;
import tts.LocalTreeFiles;

import java.io.File;

public final class LoadFollowingTask implements Runnable {
    public final NewsFollowingPresenter presenter;
    public final boolean fromCache;
    public final int[] followIds;
    public final String nextCursor;
    public final Context context;
    public final boolean flag;
    public final boolean forceNetwork;

    public LoadFollowingTask(NewsFollowingPresenter presenter, boolean fromCache, int[] followIds, String nextCursor, Context context, boolean flag, boolean forceNetwork) {
        this.presenter = presenter;
        this.fromCache = fromCache;
        this.followIds = followIds;
        this.nextCursor = nextCursor;
        this.context = context;
        this.flag = flag;
        this.forceNetwork = forceNetwork;
    }

    @Override
    public void run() {
        NewsFollowingPresenter followingPresenter = presenter;
        // The cache branch does not return, so the network load below always runs afterwards. The
        // view can therefore get the cached feed first and the fresh feed later.
        if (fromCache) {
            File file = LocalTreeFiles.getLocalTreeFile(2);
            boolean exists = file.exists();
            if (exists) {
                Gson gson = new Gson();
                String json = FileHelper.readFile(file);
                NewsFeedResponse response = null;
                // A null or empty file, or JSON that Gson cannot parse, leaves response null. The
                // DispatchTask still runs, but its null check means the view gets nothing.
                boolean valid = json != null && !json.isEmpty();
                if (valid) {
                    try {
                        response = gson.fromJson(json, NewsFeedResponse.class);
                    } catch (JsonParseException e) {
                        response = null;
                    }
                }
                DispatchTask task = new DispatchTask(0, followingPresenter, response);
                AppContext.runOnMainThread(task);
            }
        }
        RequestCall call = followingPresenter.requestCall;
        if (call != null) {
            call.cancel();
        }
        FollowingNewsRequest req = new FollowingNewsRequest(-999);
        RequestCall call2 = followingPresenter.requestCall;
        if (call2 != null) {
            call2.cancel();
        }
        req.pageIds = followIds;
        req.type = 1;
        String cursor = nextCursor;
        req.nextCursor = cursor;
        // The callback gets the same cursor and flag that this request was built with.
        NewsFollowingCallback callback = new NewsFollowingCallback(followingPresenter, cursor, flag);
        RequestCall result = NewsRequests.loadFollowingNews(context, req, callback, forceNetwork);
        // Storing the call here lets the cancel at the top of the next task's run stop this
        // request.
        followingPresenter.requestCall = result;
    }
}
