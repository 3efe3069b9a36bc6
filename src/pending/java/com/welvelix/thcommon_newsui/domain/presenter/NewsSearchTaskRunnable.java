package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;

import news.model.NewsSourceResponse;
import com.welvelix.common.AppContext;
import app.player2.ResultCallback2;
import result.ResultFactory;

/**
 * Dispatches on taskType. Callers must pass target and payload objects of the types each branch
 * casts to.
 */
public final class NewsSearchTaskRunnable implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object payload;

    public NewsSearchTaskRunnable(int i, Object obj, Object payload) {
        this.taskType = i;
        this.target = obj;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int i = taskType;
        Object obj = payload;
        Object obj2 = target;
        switch (i) {
            case 0:
                NewsSearchPresenter newsSearchPresenter = (NewsSearchPresenter) obj2;
                Context context = (Context) obj;
                // The response may be null. NewsSearchResultRunnable type 0 ignores a null
                // response.
                final NewsSourceResponse response =
                        (NewsSourceResponse) NewsSearchPresenter.loadLocalTree(context, 1, NewsSourceResponse.class);
                // The response is posted through AppContext.execute rather than handed to the view
                // here.
                AppContext.execute(new NewsSearchResultRunnable(0, newsSearchPresenter, response));
                return;
            case 1:
                ResultCallback2 resultCallback2 = (ResultCallback2) obj2;
                String str = (String) obj;
                resultCallback2.onResult(ResultFactory.of(str));
                return;
            default:
                // The default branch forwards a video size to dispatcher.b.
                z6.e0_2.a_2 dispatcher = (z6.e0_2.a_2) obj2;
                z5.l0_2 videoSize = (z5.l0_2) obj;
                z6.e0_2 listener = dispatcher.b;
                listener.onVideoSizeChanged(videoSize);
                return;
        }
    }
}
