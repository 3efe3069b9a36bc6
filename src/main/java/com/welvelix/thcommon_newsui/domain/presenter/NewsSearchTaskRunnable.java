package com.welvelix.thcommon_newsui.domain.presenter;

import android.content.Context;

import news.model.NewsSourceResponse;
import com.welvelix.common.AppContext;

/**
 * Task 0 loads the local news source tree for the search screen (target the NewsSearchPresenter,
 * payload a Context); other task types do nothing. (The decompiled class also carried library
 * lambdas, a media3 video-size dispatch and a result factory call, that no app code posts.)
 */
public final class NewsSearchTaskRunnable implements Runnable {
    public final int taskType;
    public final Object target;
    public final Object payload;

    public NewsSearchTaskRunnable(int i, Object target, Object payload) {
        this.taskType = i;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        int i = taskType;
        Object payloadObject = payload;
        Object targetObject = target;
        switch (i) {
            case 0:
                NewsSearchPresenter newsSearchPresenter = (NewsSearchPresenter) targetObject;
                Context context = (Context) payloadObject;
                // The response may be null. NewsSearchResultRunnable type 0 ignores a null
                // response.
                final NewsSourceResponse response =
                        (NewsSourceResponse) NewsSearchPresenter.loadLocalTree(context, 1, NewsSourceResponse.class);
                // The response is posted through AppContext.execute rather than handed to the view
                // here.
                AppContext.execute(new NewsSearchResultRunnable(0, newsSearchPresenter, response));
                return;
            default:
                return;
        }
    }
}
