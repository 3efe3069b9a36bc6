package app.engagement.notify;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicReference;

import error.ApiException;
import app.callback2.HotDailyNewsCallback;
import news.model.NewsListResponse;

/**
 * 热门日报 callback:
 * - onItemAdded(err): the request failed; log the error and release the latch.
 * - onDetail(response): write the list to [result] and release the latch.
 */
public final class HotNewsCallback implements HotDailyNewsCallback {
    /**
     * Holds the feed list once a success arrives; stays null after a failure.
     */
    public final AtomicReference<List<NewsInfo>> result;
    /**
     * Counted down on both success and failure so the waiting thread is released either way.
     */
    public final CountDownLatch latch;

    public HotNewsCallback(AtomicReference<List<NewsInfo>> result, CountDownLatch latch) {
        this.result = result;
        this.latch = latch;
    }

    @Override
    public void onItemAdded(@NonNull ApiException error) {
        DailyNewsPayloadFactory.logger.warn("request hot daily news failed: " + error);
        latch.countDown();
    }

    @Override
    public void onDetail(@NonNull NewsListResponse response) {
        result.set(response.getNewsList());
        latch.countDown();
    }
}
