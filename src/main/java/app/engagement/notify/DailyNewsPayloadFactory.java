package app.engagement.notify;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.manager.FavoriteNewsDataManager;
import com.welvelix.thcommon_newsui.manager.ReadNewsDataManager;

import app.tasks2.NewsRequests;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import news.model.NewsListRequest;
import oneplayer.local.web.video.player.downloader.vault.R;
import app.logging.Logger2;
import tts.NewsRequestFactory;

/**
 * Fetches one news article and maps it to a [app.engagement.notify.NotificationPayload]
 * for [app.engagement.notify.LocalNotificationPoster].
 *
 * <p>The hot daily news feed is requested first; when it yields no usable article the
 * for-you feed is requested instead. Returns null when neither yields an article, so the
 * notification must be skipped.
 */
public final class DailyNewsPayloadFactory {

    /**
     * Shared with both feed callbacks, which log their failures through it.
     */
    public static final Logger2 logger = new Logger2("DailyNewsNotificationPayloadFactory");
    /**
     * Applied per feed, so the worst case with both feeds is about 40 seconds of blocking.
     */
    private static final long LATCH_TIMEOUT_MS = 20_000L;

    /**
     * Tried in order, offset-bearing patterns first, so a stamp with a zone keeps it; the last two
     * read zone-less stamps as UTC.
     */
    public static final String[] dateFormats = {
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSSX",
        "yyyy-MM-dd'T'HH:mm:ssX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss"
    };

    /**
     * Synchronously block up to [LATCH_TIMEOUT_MS] to wait for the news source result.
     * Returns null on timeout or thread interruption.
     */
    @Nullable
    public static List<NewsInfo> awaitResult(
        @NonNull AtomicReference<List<NewsInfo>> result,
        @NonNull CountDownLatch latch,
        @NonNull String timeoutMessage
    ) {
        try {
            // False means the callback never fired within the timeout.
            if (!latch.await(LATCH_TIMEOUT_MS, TimeUnit.MILLISECONDS)) {
                logger.warn(timeoutMessage);
                return null;
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag so callers higher up can still see it.
            Thread.currentThread().interrupt();
            logger.error(null, e);
            return null;
        }
        // Can still be null when the callback reported failure rather than timing out.
        return result.get();
    }

    /**
     * Synchronously obtain a news article and build a
     * [app.engagement.notify.NotificationPayload]. Returns null when no article is
     * available so callers can skip the notification.
     *
     * <p>Blocks while waiting for the feeds, so it must not be called on the main thread.
     */
    @Nullable
    public static NotificationPayload createPayload(@NonNull Context context, @NonNull String slot) {
        android.content.Context appContext = context.getApplicationContext();
        // Collect the ids of already read news so unread articles are preferred.
        ReadNewsDataManager.init(appContext);
        // Both managers are initialised before use, even though only read items are queried here.
        FavoriteNewsDataManager.init(appContext);
        HashSet<Long> seenIds = new HashSet<>();
        for (NewsInfo existing : ReadNewsDataManager.getInstance().getAllNews()) {
            // Non-positive ids are skipped, matching pickNewest, which ignores them too.
            if (existing != null && existing.getId() > 0) {
                seenIds.add((long) existing.getId());
            }
        }

        // Try 1 - Hot Daily News
        AtomicReference<List<NewsInfo>> hotResult = new AtomicReference<>();
        CountDownLatch hotLatch = new CountDownLatch(1);
        List<NewsInfo> hotList;
        try {
            String country = Locale.getDefault().getCountry();
            // An empty locale country or language falls back to "us" / "en" so the request always
            // has values.
            if (TextUtils.isEmpty(country)) {
                country = "us";
            }
            String language = Locale.getDefault().getLanguage();
            if (TextUtils.isEmpty(language)) {
                language = "en";
            }
            NewsListRequest request = new NewsListRequest(country, language);
            request.limit = 30;
            request.nextCursor = "0";
            NewsRequests.loadHotTopicNews(
                    appContext,
                    request,
                    new HotNewsCallback(hotResult, hotLatch),
                    true);
            hotList = awaitResult(hotResult, hotLatch, "request hot daily news timeout");
        } catch (RuntimeException e) {
            logger.error(null, e);
            hotList = null;
        }

        NewsInfo selected = pickNewest(hotList, seenIds);

        // Fallback path - For You Daily Feed
        if (selected == null) {
            AtomicReference<List<NewsInfo>> forYouResult = new AtomicReference<>();
            CountDownLatch forYouLatch = new CountDownLatch(1);
            List<NewsInfo> forYouList;
            try {
                NewsRequests.loadForYouNews(
                        appContext,
                        NewsRequestFactory.buildRequest(null),
                        new DailyNewsCallback(forYouResult, forYouLatch),
                        true,
                        false);
                forYouList = awaitResult(forYouResult, forYouLatch, "request for you news timeout");
            } catch (RuntimeException e) {
                logger.error(null, e);
                forYouList = null;
            }
            // When both feeds fail or return nothing usable, selected stays null and no payload is
            // built.
            selected = pickNewest(forYouList, seenIds);
        }

        if (selected == null) {
            return null;
        }

        // Resolve the title, falling back to a fixed string.
        String fallbackTitle = context.getString(R.string.daily_news_notification_title_fallback);
        String title = DisplayTextUtils.pickDisplayName(selected.getTitle(), fallbackTitle);

        // Body priority: content summary (the short description) -> description; NewsInfo keeps
        // no full content.
        String body = selected.getContentSummary();
        // TextUtils.isEmpty treats null and "" alike, so each step falls through on either.
        if (TextUtils.isEmpty(body)) {
            body = selected.getDescription();
        }
        String bodyFallback = context.getString(R.string.daily_news_notification_body_fallback);
        String displayBody = DisplayTextUtils.pickDisplayName(body, bodyFallback);

        // Any slot other than "morning" maps to index 1.
        int subitemIndex = "morning".equals(slot) ? 0 : 1;
        // Example: slot "evening" gives "news_article_evening".
        String templateId = "news_article_" + slot;
        String contentId = String.valueOf(selected.getId());
        String contentName = DisplayTextUtils.pickDisplayName(selected.getTitle(), fallbackTitle);

        // Load bitmap synchronously; null falls back to a text-only style in the poster.
        String coverUrl = selected.getImageUrl();
        Bitmap coverBitmap = null;
        // The image is fetched only when a URL is present, and the load blocks the calling thread.
        if (!TextUtils.isEmpty(coverUrl)) {
            coverBitmap = NotificationImageLoader.loadBitmap(context, coverUrl);
        }

        return new NotificationPayload(
            EngagementType.NEWS_ARTICLE,
            slot,
            subitemIndex,
            templateId,
            contentId,
            contentName,
            title,
            displayBody,
            coverBitmap,
            0,
            "news_detail",
            "",
                selected,
            1012 // notification id
        );
    }

    /**
     * Pick the unread candidate with the most recent valid publish time; fall back to the newest
     * candidate overall only when every candidate has already been read.
     */
    @Nullable
    public static NewsInfo pickNewest(@Nullable List<NewsInfo> raw, @NonNull HashSet<Long> seenIds) {
        // Null or empty input yields null, which makes createPayload try the next feed.
        if (raw == null || raw.isEmpty()) return null;
        NewsInfo DimedRead = null;
        long unseenBest = Long.MIN_VALUE;
        NewsInfo SeenRead = null;
        long SeenBest = Long.MIN_VALUE;
        for (NewsInfo candidate : raw) {
            if (candidate == null || candidate.getId() <= 0) continue;
            long ts = parseTime(candidate.getPublishTime());
            // The first valid candidate is always taken, then replaced only by one with a
            // parseable, strictly later time; unparseable times never replace a parsed one.
            // Example: times 10, unparsed, 12 pick the third.
            if (SeenRead == null || (ts != Long.MIN_VALUE && (SeenBest == Long.MIN_VALUE || ts > SeenBest))) {
                SeenBest = ts;
                SeenRead = candidate;
            }
            // Same rule, restricted to ids not in seenIds.
            if (!seenIds.contains(candidate.getId())
                && (DimedRead == null || (ts != Long.MIN_VALUE && (unseenBest == Long.MIN_VALUE || ts > unseenBest)))) {
                unseenBest = ts;
                DimedRead = candidate;
            }
        }
        // Read items are returned only when no unread one exists.
        return DimedRead != null ? DimedRead : SeenRead;
    }

    private static long parseTime(@Nullable String dateStr) {
        // Long.MIN_VALUE marks "no usable time" and is excluded from comparisons in pickNewest.
        if (TextUtils.isEmpty(dateStr)) return Long.MIN_VALUE;
        for (String fmt : dateFormats) {
            try {
                // A new formatter per attempt, since SimpleDateFormat is not thread-safe;
                // Locale.US keeps parsing independent of the device locale.
                SimpleDateFormat sdf = new SimpleDateFormat(fmt, Locale.US);
                // Strict parsing rejects out-of-range fields instead of rolling them over.
                sdf.setLenient(false);
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date parsed = sdf.parse(dateStr);
                if (parsed != null) return parsed.getTime();
            } catch (ParseException ignored) {
                // Try the next known format.
            }
        }
        return Long.MIN_VALUE;
    }
}
