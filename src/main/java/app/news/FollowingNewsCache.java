/*
 * Caches raw following-news JSON per page in files keyed by pageLimit and cursor, and keeps the
 * first page's save time in preferences. A first-page read that is over an hour old clears that
 * pageLimit's folder and misses, while later pages are read without any time check. Saving the
 * first page restamps the time and clears the folder before writing. One lazily created shared
 * instance holds the JSON converter used to parse reads.
 */
package app.news;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import error.NewsCacheException;
import news.model.FollowingNewsRequest;
import news.model.NewsListResponse;
import app.date.FuidProvider;
import news.NewsFileCache;
import news.NewsJsonConverter;

/**
 * Following 新闻流本地缓存工具
 * 1 小时内读取本地缓存，减少重复请求。
 * 存储路径：us/followingNews/
 */
public class FollowingNewsCache {
    @NonNull
    public final NewsJsonConverter cacheStore = new NewsJsonConverter();
    public static volatile FollowingNewsCache sInstance;

    public static FollowingNewsCache getInstance() {
        if (sInstance == null) {
            synchronized (FollowingNewsCache.class) {
                if (sInstance == null) {
                    sInstance = new FollowingNewsCache();
                }
            }
        }

        return sInstance;
    }

    /**
     * 1 小时缓存有效期
     */
    private static final long CACHE_EXPIRATION_MS = 1 * 60 * 60 * 1000L;

    @Nullable
    public final NewsListResponse getCachedFollowingNews(Context context,
                                                         FollowingNewsRequest followingNewsRequest) throws NewsCacheException {
        int countryId = followingNewsRequest.pageLimit;
        // A null or empty nextCursor maps to "0", the first page, and saveCache and cacheKey use
        // the same mapping so all three agree on file keys.
        String pageParam = TextUtils.isEmpty(followingNewsRequest.nextCursor) ? "0" : followingNewsRequest.nextCursor;

        String followingNewsUpdateTimeSaveKey = "us_" + countryId + "_news_update_time_following_news";
        long newsUpdateTime = FuidProvider.PREFS.getLong(context, followingNewsUpdateTimeSaveKey, 0);
        // A missing timestamp reads as 0, so a first page with no saved time always counts as
        // expired. For example, a page saved 3,700,000 ms ago exceeds the 3,600,000 ms limit.
        if (System.currentTimeMillis() - newsUpdateTime > CACHE_EXPIRATION_MS && "0".equals(pageParam)) {
            clearCache(context, followingNewsRequest);
            return null;
        }

        String json = NewsFileCache.readNewsFile(context, cacheKey(followingNewsRequest));
        if (TextUtils.isEmpty(json)) {
            return null;
        }

        try {
            return (NewsListResponse) cacheStore.fromJson(NewsListResponse.class, json);
        } catch (Exception e) {
            // Unparseable JSON raises NewsCacheException 10005 instead of a miss, so callers must
            // handle both null and the exception.
            throw new NewsCacheException(10005, "parse local following news cache failed.");
        }
    }

    public static void saveCache(Context context, FollowingNewsRequest followingNewsRequest, String raw) {
        int countryId = followingNewsRequest.pageLimit;
        String pageParam = TextUtils.isEmpty(followingNewsRequest.nextCursor) ? "0" : followingNewsRequest.nextCursor;

        if ("0".equals(pageParam)) {
            long updateTime = System.currentTimeMillis();
            String followingNewsUpdateTimeSaveKey = "us_" + countryId + "_news_update_time_following_news";
            FuidProvider.PREFS.putLong(context, followingNewsUpdateTimeSaveKey, updateTime);
            // Clearing runs before the new first page is written, so the fresh file isn't removed
            // along with the old pages of the same pageLimit.
            clearCache(context, followingNewsRequest);
        }
        NewsFileCache.writeNewsFile(context, cacheKey(followingNewsRequest), raw);
    }

    /**
     * 缓存文件的相对路径。
     */
    public static String cacheKey(FollowingNewsRequest request) {
        String pageParam = TextUtils.isEmpty(request.nextCursor) ? "0" : request.nextCursor;
        // With pageLimit 20 and a null nextCursor this gives us/followingNews/20/followingNews_0,
        // and clearCache's path us/followingNews/20 is the prefix of every page key for that
        // pageLimit.
        return "us/followingNews/" + request.pageLimit + "/followingNews_" + pageParam;
    }


    public static void clearCache(Context context, FollowingNewsRequest followingNewsRequest) {
        int countryId = followingNewsRequest.pageLimit;
        NewsFileCache.deleteNewsFile(context, "us/followingNews/" + countryId);

        String followingNewsUpdateTimeSaveKey = "us_" + countryId;
        context.getSharedPreferences("following_news_cache_time", Context.MODE_PRIVATE)
                .edit()
                .remove(followingNewsUpdateTimeSaveKey)
                .apply();
    }
}
