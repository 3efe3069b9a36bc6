/*
 * Reads and writes the app's local news caches: a few JSON blobs kept in shared preferences, and
 * per-page JSON files kept through NewsFileCache. Each paged feed (normal, hot daily, for-you,
 * video, similar) pairs its files with a last-write timestamp in preferences. A setter given a
 * first-page request stamps the time and wipes that feed's old pages before writing. A getter
 * asked for the first page more than an hour after that stamp clears the pages and returns null,
 * so the caller fetches fresh data. Getters return null on a miss, parse stored JSON with the
 * shared converter, and turn any parse failure into NewsCacheException with code 10005; setters
 * and clearers are static and take raw JSON text.
 */
package app.news;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.prefs.SharedPreferencesHelper;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSummeryInfo;
import logging.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import news.model.CategoryRequest;
import news.model.NewsCategoryListInfo;
import news.model.ForYouNewsResponse;
import news.model.NewsListRequest;
import news.model.NewsListResponse;
import news.model.NewsSourceResponse;
import news.model.SimilarNewsRequest;
import news.model.SimilarNewsResponse;
import news.model.VideoNewsRequest;
import news.model.VideoNewsResponse;

import app.date.FuidProvider;

import news.NewsFileCache;
import news.NewsJsonConverter;

import error.NewsCacheException;

import text.digest.JsonHolder;

import app.logging.Logger2;


public final class NewsCacheManager {

    public static final Logger2 logger =
            new Logger2(NewsCacheManager.class.getSimpleName());
    /**
     * volatile makes the double-checked locking in getInstance correct: a thread that sees a
     * non-null value also sees the fully built object.
     */
    public static volatile NewsCacheManager instance;

    /**
     * Only the instance getters parse with this converter, so the static setters and clearers work
     * without calling getInstance.
     */
    @NonNull
    public final NewsJsonConverter cacheStore = new NewsJsonConverter();

    /**
     * Creates the instance lazily. The second null check inside the lock stops two threads that
     * both saw null from each creating one.
     */
    public static NewsCacheManager getInstance() {
        if (instance == null) {
            synchronized (NewsCacheManager.class) {
                if (instance == null) {
                    instance = new NewsCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when nothing is stored or the stored text is empty; unlike the paged caches,
     * this entry has no age check.
     */
    @Nullable
    public NewsSummeryInfo getNewsSummeryCache(Context context) throws NewsCacheException {
        SharedPreferencesHelper _prefs = FuidProvider.PREFS;
        String _json = _prefs.getString(context,
                "news_summery_cache_info", null);
        if (TextUtils.isEmpty(_json)) {
            return null;
        }
        LogUtils.appendAndLog(new StringBuilder("newsSummeryCacheData = "), _json,
                logger);
        try {
            return (NewsSummeryInfo) cacheStore.fromJson(NewsSummeryInfo.class, _json);
        } catch (Exception e) {
            throw new NewsCacheException(10005,
                    "parse local news category cache failed.");
        }
    }

    /**
     * Returns null when nothing is stored, an empty list when the JSON parses to null, and
     * otherwise whatever the reply's getData returns.
     */
    @Nullable
    public List<NewsSourceItemInfo> getNewsSourceDataCache(Context context) throws NewsCacheException {
        SharedPreferencesHelper _prefs = FuidProvider.PREFS;
        String _json = _prefs.getString(context,
                "news_source_data_cache_info", null);
        if (TextUtils.isEmpty(_json)) {
            return null;
        }
        LogUtils.appendAndLog(new StringBuilder("newsSourceDataCacheList = "),
                _json, logger);
        try {
            NewsSourceResponse _response = (NewsSourceResponse) cacheStore.fromJson(
                    NewsSourceResponse.class, _json);
            if (_response == null) {
                return new ArrayList<>();
            }
            return _response.getData();
        } catch (Exception e) {
            throw new NewsCacheException(10005,
                    "parse local news category cache failed.");
        }
    }

    /**
     * Returns the stored category list only when it was saved for the request's country and
     * language and has not expired. An entry for another locale, or one past its expiry, is erased
     * by writing null, so the next call misses at once.
     */
    @Nullable
    public NewsCategoryListInfo getNewsCategoryCache(Context context,
                                                 CategoryRequest request) throws NewsCacheException {
        SharedPreferencesHelper _prefs = FuidProvider.PREFS;
        String _json = _prefs.getString(context,
                "news_category_cache_info", null);
        if (!TextUtils.isEmpty(_json)) {
            LogUtils.appendAndLog(
                    new StringBuilder("newsCategoryCacheStr = "), _json, logger);
            // If either field is null, the equals call below throws inside the try and surfaces as
            // NewsCacheException 10005.
            String _id = request.countryCode;
            String _lang = request.languageCode;
            try {
                NewsCategoryListInfo _response = (NewsCategoryListInfo) cacheStore
                        .fromJson(NewsCategoryListInfo.class, _json);
                if (_response != null) {
                    String _cachedId = _response.getCountry();
                    String _cachedLang = _response.getLanguage();
                    long _timestamp = _response.getExpirationTime();
                    // For example, with an expiry of 1700 and a clock of 1700500 ms (1700 s), 1700
                    // is not less than 1700, so the entry is returned. At 1701000 ms it is erased.
                    if (_id.equals(_cachedId) && _lang.equals(_cachedLang)) {
                        // Expiry time is stored in seconds
                        if (_timestamp < System.currentTimeMillis() / 1000L) {
                            _prefs.putString(context,
                                    "news_category_cache_info", null);
                            return null;
                        }
                        return _response;
                    }
                    // The single preference key holds one locale at a time, so an entry for
                    // another country or language is erased rather than kept.
                    _prefs.putString(context,
                            "news_category_cache_info", null);
                    return null;
                }
            } catch (Exception e) {
                throw new NewsCacheException(10005,
                        "parse local news category cache failed.");
            }
        }
        try {
            return null;
        } catch (Exception e) {
            throw new NewsCacheException(10005,
                    "parse local news category cache failed.");
        }
    }

    /**
     * Reads one page of the normal news feed for the request's country and language, keyed by
     * nextCursor; an empty or null cursor means page "0".
     */
    @Nullable
    public NewsListResponse getNormalNewsCache(Context context,
                                               NewsListRequest request) throws NewsCacheException {
        String _countryCode = request.country;
        String _language_code = request.languageCode;
        // With country "US" and language "en", the key is "US_en_news_update_time_normal_news". A
        // missing key reads as 0, so until setNormalNewsCache stamps it, the first page always
        // counts as stale.
        String _updateKey = _countryCode + "_" + _language_code
                + "_news_update_time_normal_news";
        long _lastDbUpdate = FuidProvider.PREFS.getLong(context,
                _updateKey, 0L);
        long _now = System.currentTimeMillis();
        // Expiry is only checked for the first page (empty or "0" nextId); later pages are read even
        // after an hour, so paging stays on one snapshot. 3600000 ms is one hour.
        if (_now - _lastDbUpdate > 3600000L
                && (TextUtils.isEmpty(request.nextCursor)
                || "0".equals(request.nextCursor))) {
            clearNormalNewsCache(context, request);
            return null;
        }
        String _nextId = TextUtils.isEmpty(request.nextCursor) ? "0" : request.nextCursor;
        // For "US", "en" and cursor "abc" this is "/US/en/en_abc". setNormalNewsCache builds the
        // same path, so the two must change together.
        String _cacheFile = "/" + _countryCode + "/" + _language_code
                + "/" + _language_code + "_" + _nextId;
        String _json = NewsFileCache.readNewsFile(context, _cacheFile);
        if (TextUtils.isEmpty(_json)) {
            return null;
        }
        try {
            return (NewsListResponse) cacheStore.fromJson(
                    NewsListResponse.class, _json);
        } catch (Exception e) {
            throw new NewsCacheException(10005,
                    "parse local category news cache failed.");
        }
    }

    /**
     * Returns the cached similar items for one news id and page. It returns null when the id is
     * empty, the first page has expired, no file exists, or the JSON parses to null.
     */
    @Nullable
    public List<NewsInfo> getSimilarNewsCache(Context context,
                                              @NonNull SimilarNewsRequest request) throws NewsCacheException {
        String _newsId = request.newsId;
        if (!TextUtils.isEmpty(_newsId)) {
            int _page = request.pageNum;
            // Only page 1 or lower is checked for age, and the timestamp is kept per news id;
            // later pages are read as long as their files exist.
            if (_page <= 1) {
                String _updateKey = _newsId + "_news_update_time_similar_news";
                long _lastDbUpdate = FuidProvider.PREFS.getLong(context,
                        _updateKey, 0L);
                long _now = System.currentTimeMillis();
                if (_now - _lastDbUpdate > 3600000L) {
                    clearSimilarNewsCache(context, _newsId);
                    return null;
                }
            }
            // For id "42" and page 3 the file is "/similarNews/similar_42_3", the same path
            // setSimilarNewsCache writes.
            String _cacheFile = "/similarNews/similar_" + _newsId + "_" + _page;
            String _json = NewsFileCache.readNewsFile(context, _cacheFile);
            if (!TextUtils.isEmpty(_json)) {
                try {
                    SimilarNewsResponse _response = (SimilarNewsResponse) cacheStore
                            .fromJson(SimilarNewsResponse.class, _json);
                    if (_response != null) {
                        return _response.getData();
                    }
                } catch (Exception e) {
                    throw new NewsCacheException(10005,
                            "parse local similar news cache failed.");
                }
            }
        }
        try {
            return null;
        } catch (Exception e) {
            throw new NewsCacheException(10005,
                    "parse local similar news cache failed.");
        }
    }

    /**
     * All video news shares one fixed locale key and folder, so nextCursor is the only request
     * field used.
     */
    @Nullable
    public VideoNewsResponse getVideoNewsCache(Context context,
                                               VideoNewsRequest request) throws NewsCacheException {
        String _updateKey = "US_en_world_news_update_time_video_news";
        long _lastDbUpdate = FuidProvider.PREFS.getLong(context,
                _updateKey, 0L);
        long _now = System.currentTimeMillis();
        if (_now - _lastDbUpdate > 3600000L
                && (TextUtils.isEmpty(request.nextCursor)
                || request.nextCursor.equals("0"))) {
            logger.debug("clearVideoNewsCacheInfo");
            NewsFileCache.deleteNewsFile(context,
                    "/videoNews/US_en_world");
            return null;
        }
        String _nextId = TextUtils.isEmpty(request.nextCursor) ? "0" : request.nextCursor;
        String _cacheFile = "/videoNews/US_en_world/videoNews_" + _nextId;
        String _json = NewsFileCache.readNewsFile(context, _cacheFile);
        if (TextUtils.isEmpty(_json)) {
            return null;
        }
        try {
            VideoNewsResponse _response = (VideoNewsResponse) cacheStore
                    .fromJson(VideoNewsResponse.class, _json);
            // A parsed reply whose data has no video list gets an empty list, so callers can
            // iterate it without a null check. A null reply or null data is returned as is.
            if (_response != null && _response.getData() != null && _response.getData().getVideoList() == null) {
                _response.getData().setVideoList(new ArrayList<>());
            }
            return _response;
        } catch (Exception e) {
            throw new NewsCacheException(10005,
                    "parse local video news cache failed.");
        }
    }

    @Nullable
    public NewsListResponse getHotDailyNewsCache(Context context,
                                                 NewsListRequest request) throws NewsCacheException {
        // For country "US", language "en" and category "top", the key is "US_en_top". Each
        // category thus has its own timestamp and its own folder "/US_en_top/hotDaily".
        String _newsKey = buildNewsKey(request);
        String _updateKey = _newsKey + "_news_update_time_hot_daily_news";
        long _lastDbUpdate = FuidProvider.PREFS.getLong(context,
                _updateKey, 0L);
        long _now = System.currentTimeMillis();
        if (_now - _lastDbUpdate > 3600000L
                && (TextUtils.isEmpty(request.nextCursor)
                || "0".equals(request.nextCursor))) {
            clearHotDailyNewsCache(context, request);
            return null;
        }
        String _nextId = TextUtils.isEmpty(request.nextCursor) ? "0" : request.nextCursor;
        String _newsKey2 = buildNewsKey(request);
        String _cacheFile = "/" + _newsKey2 + "/hotDaily/hotDaily_" + _nextId;
        String _json = NewsFileCache.readNewsFile(context, _cacheFile);
        if (TextUtils.isEmpty(_json)) {
            return null;
        }
        try {
            return (NewsListResponse) cacheStore.fromJson(
                    NewsListResponse.class, _json);
        } catch (Exception e) {
            throw new NewsCacheException(10005,
                    "parse local hot daily news cache failed.");
        }
    }

    /**
     * Age and folder are per country only; language is not part of the key. The cursor goes
     * through JsonHolder both to decide whether this is the first page and to build the file name,
     * the same way setForYouNewsCache does.
     */
    @Nullable
    public ForYouNewsResponse getForYouNewsCache(Context context,
                                                 NewsListRequest request) throws NewsCacheException {
        String _countryCode = request.country;
        String _updateKey = _countryCode + "_news_update_time_for_you";
        long _lastDbUpdate = FuidProvider.PREFS.getLong(context,
                _updateKey, 0L);
        long _now = System.currentTimeMillis();
        if (_now - _lastDbUpdate > 3600000L
                && JsonHolder.isBlankJson(request.nextCursor)) {
            clearForYouNewsCache(context, request);
            return null;
        }
        String _nextId = JsonHolder.digestPrefix(request.nextCursor);
        String _cacheFile = _countryCode + "/forYou/forYou_" + _nextId;
        String _json = NewsFileCache.readNewsFile(context, _cacheFile);
        if (TextUtils.isEmpty(_json)) {
            return null;
        }
        try {
            return (ForYouNewsResponse) cacheStore.fromJson(
                    ForYouNewsResponse.class, _json);
        } catch (Exception e) {
            throw new NewsCacheException(10005,
                    "parse local for you news cache failed.");
        }
    }

    /**
     * Comments expire after 600000 ms (ten minutes, not an hour), and their age is checked on
     * every call, not only for a first page. A non-positive id returns null at once, and the
     * stored text is returned raw, without parsing.
     */
    @Nullable
    public static String getNewsCommentsCache(int newsId,
                                              Context context) throws NewsCacheException {
        if (newsId <= 0) {
            return null;
        }
        String _key = newsId + "_news_update_time_comments";
        long _lastUpdate = FuidProvider.PREFS.getLong(context, _key,
                0L);
        long _now = System.currentTimeMillis();
        if (_now - _lastUpdate > 600000L) {
            String _cacheFile = "/comments/news_comments_" + newsId;
            // A stale file is deleted before returning null, so later reads also miss until the
            // file is written again.
            NewsFileCache.deleteNewsFile(context, _cacheFile);
            return null;
        }
        String _cacheFile = "/comments/news_comments_" + newsId;
        return NewsFileCache.readNewsFile(context, _cacheFile);
    }

    /**
     * Ignores an empty news id or empty JSON, so nothing is stamped, cleared or written for them.
     */
    public static void setSimilarNewsCache(Context context,
                                           @NonNull SimilarNewsRequest request,
                                           @NonNull String json) {
        String _newsId = request.newsId;
        if (TextUtils.isEmpty(_newsId) || TextUtils.isEmpty(json)) {
            return;
        }
        int _page = request.pageNum;
        // Writing page 1 or lower restarts the cache for this news id: the time is stamped, then
        // every older page file is deleted. Only after that is the new page written, so the clear
        // does not remove the fresh first page.
        if (_page <= 1) {
            String _key = _newsId + "_news_update_time_similar_news";
            long _now = System.currentTimeMillis();
            FuidProvider.PREFS.putLong(context, _key, _now);
            clearSimilarNewsCache(context, _newsId);
        }
        String _cacheFile = "/similarNews/similar_" + _newsId + "_" + _page;
        NewsFileCache.writeNewsFile(context, _cacheFile, json);
    }

    /**
     * Follows the same first-page restart as the other setters, on the fixed video folder. Later
     * pages are added without touching the timestamp, so their age follows the first page's.
     */
    public static void setVideoNewsCache(Context context,
                                         VideoNewsRequest request, String json) {
        String _updateKey = "US_en_world_news_update_time_video_news";
        if (TextUtils.isEmpty(request.nextCursor)
                || request.nextCursor.equals("0")) {
            Logger2 _logger = logger;
            _logger.debug(
                    "before setVideoNewsCache.clean update and cache");
            long _now = System.currentTimeMillis();
            FuidProvider.PREFS.putLong(context, _updateKey, _now);
            _logger.debug("clearVideoNewsCacheInfo");
            NewsFileCache.deleteNewsFile(context, "/videoNews/US_en_world");
        }
        String _nextId = !TextUtils.isEmpty(request.nextCursor)
                ? request.nextCursor : "0";
        String _cacheFile = "/videoNews/US_en_world/videoNews_" + _nextId;
        NewsFileCache.writeNewsFile(context, _cacheFile, json);
    }

    /**
     * Follows the same pattern keyed by country. Both the first-page test and the page suffix come
     * from JsonHolder, matching getForYouNewsCache.
     */
    public static void setForYouNewsCache(Context context,
                                          NewsListRequest request, String json) {
        String _id = request.nextCursor;
        String _countryCode = request.country;
        if (JsonHolder.isBlankJson(_id)) {
            logger.debug("before setForYouNewsCache.clean update and cache");
            String _updateKey = _countryCode + "_news_update_time_for_you";
            long _now = System.currentTimeMillis();
            FuidProvider.PREFS.putLong(context, _updateKey, _now);
            clearForYouNewsCache(context, request);
        }
        String _nextId = JsonHolder.digestPrefix(request.nextCursor);
        String _cacheFile = _countryCode + "/forYou/forYou_" + _nextId;
        NewsFileCache.writeNewsFile(context, _cacheFile, json);
    }

    /**
     * Uses buildNewsKey for both the timestamp key and the folder, matching getHotDailyNewsCache.
     */
    public static void setHotDailyNewsCache(Context context,
                                            NewsListRequest request, String json) {
        if (TextUtils.isEmpty(request.nextCursor)
                || "0".equals(request.nextCursor)) {
            logger.debug("before setHotDailyNewsCacheInfo.clean update and cache");
            String _newsKey = buildNewsKey(request);
            String _updateKey = _newsKey + "_news_update_time_hot_daily_news";
            long _now = System.currentTimeMillis();
            FuidProvider.PREFS.putLong(context, _updateKey, _now);
            clearHotDailyNewsCache(context, request);
        }
        String _nextId = !TextUtils.isEmpty(request.nextCursor)
                ? request.nextCursor : "0";
        String _newsKey = buildNewsKey(request);
        String _cacheFile = "/" + _newsKey + "/hotDaily/hotDaily_" + _nextId;
        NewsFileCache.writeNewsFile(context, _cacheFile, json);
    }

    public static void setNormalNewsCache(Context context,
                                          NewsListRequest request, String json) {
        String _id = request.nextCursor;
        String _language_code = request.languageCode;
        String _countryCode = request.country;
        // A null cursor makes TextUtils.isEmpty true, so equals is never called on null.
        if (TextUtils.isEmpty(_id) || request.nextCursor.equals("0")) {
            logger.debug("before setNormalNewsCache.clean update and cache");
            String _updateKey = _countryCode + "_" + _language_code
                    + "_news_update_time_normal_news";
            long _now = System.currentTimeMillis();
            FuidProvider.PREFS.putLong(context, _updateKey, _now);
            clearNormalNewsCache(context, request);
        }
        String _nextId = !TextUtils.isEmpty(request.nextCursor)
                ? request.nextCursor : "0";
        String _cacheFile = "/" + _countryCode + "/" + _language_code
                + "/" + _language_code + "_" + _nextId;
        NewsFileCache.writeNewsFile(context, _cacheFile, json);
    }

    public static void clearSimilarNewsCache(Context context,
                                             @NonNull String newsId) {
        String _msg = "clearSimilarNewsCacheInfo. newsId = " + newsId;
        logger.debug(_msg);
        // Deletes every per-page file written for this news id, "similar_<newsId>_<page>".
        String _prefix = "similar_" + newsId + "_";
        // listFiles returns null when the folder is missing or unreadable, and then nothing is
        // deleted.
        File[] _files = NewsFileCache.newsFile(context, "/similarNews").listFiles();
        if (_files != null) {
            for (File _file : _files) {
                String _name = _file.getName();
                // The trailing underscore in the prefix keeps id "12" from matching files of id
                // "123", such as "similar_123_1".
                if (_name.startsWith(_prefix)) {
                    NewsFileCache.deleteNewsFile(context, "/similarNews/" + _name);
                }
            }
        }
    }

    /**
     * Passes the country/language folder path, the parent of every page file setNormalNewsCache
     * writes for that locale.
     */
    public static void clearNormalNewsCache(Context context,
                                            NewsListRequest request) {
        logger.debug("clearNormalNewsCacheInfo");
        String _cacheFile = "/" + request.country + "/" + request.languageCode;
        NewsFileCache.deleteNewsFile(context, _cacheFile);
    }

    /**
     * Targets only the hotDaily folder under this country_language_category key, leaving other
     * categories' folders alone.
     */
    public static void clearHotDailyNewsCache(Context context,
                                              NewsListRequest request) {
        logger.debug("clearHotDailyNewsCacheInfo.");
        String _newsKey = buildNewsKey(request);
        String _cacheFile = "/" + _newsKey + "/hotDaily";
        NewsFileCache.deleteNewsFile(context, _cacheFile);
    }

    /**
     * Targets "/<country>/forYou", for example "/US/forYou".
     */
    public static void clearForYouNewsCache(Context context,
                                            NewsListRequest request) {
        logger.debug("clearForYouNewsCacheInfo.");
        String _cacheFile = "/" + request.country + "/forYou";
        NewsFileCache.deleteNewsFile(context, _cacheFile);
    }

    /**
     * Joins country, language and category with underscores. A null field appears as the text
     * "null", because string concatenation converts it that way.
     */
    @NonNull
    public static String buildNewsKey(@NonNull NewsListRequest request) {
        return request.country + "_" + request.languageCode
                + "_" + request.category;
    }
}
