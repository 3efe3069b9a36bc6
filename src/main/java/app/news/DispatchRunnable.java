package app.news;

import com.welvelix.thcommon_newsui.domain.presenter.NewsTopicPresenter;

import error.ApiError;


/**
 * 统一分发 Runnable，按类型分发到不同的目标。
 * 类型：0=TopicFail，其他=kotlin.jvm.functions.Function0
 * (The decompiled class also carried an ad library's view lambda as type 1, which no app code
 * posts for that view.)
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects which cast and call run() performs on target.
     */
    public final int type;
    public final Object target;

    public DispatchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void run() {
        switch (type) {
            case 0: {
                NewsTopicPresenter.TopicsCallback callback
                        = (NewsTopicPresenter.TopicsCallback) target;
                // Code 10005 matches the local-parse error code used by the news caches.
                callback.onError(new ApiError(10005, "topic list json is null."));
                break;
            }

            // Every type other than 0 lands here, so unknown types must hold a kotlin.jvm.functions.Function0.
            default: {
                kotlin.jvm.functions.Function0 fileInfo = (kotlin.jvm.functions.Function0) target;
                fileInfo.invoke();
                break;
            }
        }
    }
}
