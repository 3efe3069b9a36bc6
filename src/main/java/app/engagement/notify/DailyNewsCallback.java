package app.engagement.notify;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import error.ApiException;
import app.callback2.ForYouNewsCallback;
import news.model.ForYouNewsResponse;

/**
 * For You callback:
 * - onFailure(err, fromCache): 记录错误日志并释放 latch;
 * - onSuccess(response, fromCache, hasNextPage): 写入 [result] 并释放 latch;
 * - onLoaded(response): 写入 [result] 并释放 latch。
 */
public final class DailyNewsCallback implements ForYouNewsCallback {
    /**
     * Set by either onUpdated or onRemoved; a later call overwrites an earlier list.
     */
    public final AtomicReference<List<NewsInfo>> result;
    /**
     * Every callback path counts down, so the waiter never blocks past the timeout on failure;
     * with a count of one, extra calls have no further effect.
     */
    public final CountDownLatch latch;

    public DailyNewsCallback(AtomicReference<List<NewsInfo>> result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void onToggled(@NonNull ApiException error, boolean hasMoreData) {
        DailyNewsPayloadFactory.logger.warn("request daily news failed: " + error);
        latch.countDown();
    }

    @Override
    public void onUpdated(@NonNull ForYouNewsResponse response, boolean isInsertedToHead, boolean canContinueRefresh) {
        result.set(response.getNewsList());
        latch.countDown();
    }

    @Override
    public void onRemoved(@NonNull ForYouNewsResponse response) {
        result.set(response.getNewsList());
        latch.countDown();
    }
}
