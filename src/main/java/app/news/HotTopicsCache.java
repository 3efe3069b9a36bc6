/*
 * Caches the raw hot-topics JSON for each country in a single file, timed from when it was stored.
 * A read returns null when the cache has expired or the file is empty, and throws on unparseable
 * JSON. A write stamps the time, then replaces the file. One lazily created shared instance holds
 * the JSON converter used for reads.
 */
package app.news;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import error.NewsCacheException;
import news.NewsFileCache;
import news.NewsJsonConverter;
import news.model.HotTopicsResponse;
import app.date.FuidProvider;

import app.logging.Logger2;

/**
 * 热门话题本地缓存工具
 * 2小时内读取本地缓存，减少重复请求。
 * 存储路径：/topic/{country}/hot_topics.json
 */
public final class HotTopicsCache {
    public static final Logger2 logger = new Logger2(HotTopicsCache.class.getSimpleName());

    public static volatile HotTopicsCache instance;
    /**
     * 2 小时缓存有效期
     */
    private static final long CACHE_EXPIRATION_MS = 2 * 60 * 60 * 1000L;
    @NonNull
    public final NewsJsonConverter cacheStore = new NewsJsonConverter();


    public static HotTopicsCache getInstance() {
        if (instance == null) {
            synchronized (HotTopicsCache.class) {
                if (instance == null) {
                    instance = new HotTopicsCache();
                }
            }
        }

        return instance;
    }

    @Nullable
    public final HotTopicsResponse getCachedHotTopics(Context context,
                                                      String country) throws NewsCacheException {
        String updateTimeSaveKey = country + "_news_update_time_hot_topics";
        long newsUpdateTime = FuidProvider.PREFS.getLong(context, updateTimeSaveKey, 0);
        // A country that was never cached has timestamp 0 and counts as expired, so the delete
        // runs even when no file exists. For example, data stored 7,300,000 ms ago exceeds the
        // 7,200,000 ms limit.
        if (System.currentTimeMillis() - newsUpdateTime > CACHE_EXPIRATION_MS) {
            // 缓存过期，清理缓存
            logger.info("clear hot topics cache, country: " + country);
            NewsFileCache.deleteNewsFile(context, cacheKey(country));
            return null;
        }

        String json = NewsFileCache.readNewsFile(context, cacheKey(country));
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return (HotTopicsResponse) cacheStore.fromJson(HotTopicsResponse.class, json);
        } catch (Exception e) {
            // The underlying parse error is dropped, and callers see only code 10005.
            throw new NewsCacheException(10005, "parse local hot topics cache failed.");
        }
    }

    public static void cacheHotTopics(Context context, String country, String raw) {
        // 更新缓存时间
        long updateTime = System.currentTimeMillis();
        String updateTimeSaveKey = country + "_news_update_time_hot_topics";
        FuidProvider.PREFS.putLong(context, updateTimeSaveKey, updateTime);

        // 清理旧缓存，写入新缓存。
        logger.info("clear hot topics cache, country: " + country);
        NewsFileCache.deleteNewsFile(context, cacheKey(country));

        NewsFileCache.writeNewsFile(context, cacheKey(country), raw);
        logger.info("cached hot topics for country: " + country);
    }

    /**
     * 缓存文件的相对路径。
     */
    @NonNull
    public static String cacheKey(String country) {
        // Country "US" gives /topic/US/hot_topics.json, so each country has its own file paired
        // with its own time key, US_news_update_time_hot_topics.
        return "/topic/" + country + "/hot_topics.json";
    }
}
