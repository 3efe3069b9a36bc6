/*
 * Builds the request for the personalized news feed from the default locale, the cached user id
 * and the locally stored read and favorite news. buildRequest first fills in defaults. It then
 * replaces the id and category fields with the values from extractIds and collectTitles, which
 * both walk a list from its last element. Favorites are parsed from the favorite manager's JSON.
 */
package tts;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newsui.manager.FavoriteNewsDataManager;
import com.welvelix.thcommon_newsui.manager.ReadNewsDataManager;

import com.welvelix.common.AppContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;

import news.model.ForYouRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.date.FuidProvider;

/**
 * Builds a "for you" news request from the locale and the user's read and favorite news.
 */
public final class NewsRequestFactory {
    /**
     * Caps on each id list, on the number of distinct categories, and on the request's limit
     * field.
     */
    private static final int MAX_RECENTLY_IDS = 10;
    private static final int MAX_INTERESTS = 5;
    private static final int MAX_LIMIT = 20;

    @NonNull
    public static ForYouRequest buildRequest(@Nullable String cursor) {
        ForYouRequest request;
        // An empty country or language from the default locale falls back to "us" or "en", so the
        // request always carries both.
        String country = Locale.getDefault().getCountry();
        if (TextUtils.isEmpty(country)) {
            country = "us";
        }
        String language = Locale.getDefault().getLanguage();
        if (TextUtils.isEmpty(language)) {
            language = "en";
        }

        request = new ForYouRequest(country, language);
        // Shared empty lists keep these fields non-null until the real values are assigned below.
        List emptyList = Collections.emptyList();
        request.topCategories = emptyList;
        request.viewedNewsIds = emptyList;
        request.favoriteNewsIds = emptyList;
        request.limit = MAX_LIMIT;
        // Normalizes an empty cursor to null, so an empty string is never stored as the cursor.
        request.nextCursor = TextUtils.isEmpty(cursor) ? null : cursor;
        request.fuid = FuidProvider.getCachedFirebaseUserId(AppContext.context);

        ArrayList<NewsInfo> readHistory = ReadNewsDataManager.getInstance().getAllNews();

        // Favorites are stored as JSON under data.favorite_news_list
        FavoriteNewsDataManager favoriteManager = FavoriteNewsDataManager.getInstance();
        ArrayList<NewsInfo> favoriteHistory = new ArrayList<>();
        JSONObject favoriteJson = favoriteManager.readData();
        try {
            // Expects the shape {"data":{"favorite_news_list":[...]}}. A missing key or a
            // malformed entry throws JSONException, which is logged. The entries parsed before the
            // failure are kept, and entries for which fromJson returns null are skipped.
            JSONArray favoriteArray = favoriteJson.getJSONObject("data").getJSONArray("favorite_news_list");
            for (int i = 0; i < favoriteArray.length(); i++) {
                NewsInfo info = FavoriteNewsDataManager.fromJson(favoriteArray.getJSONObject(i));
                if (info != null) {
                    favoriteHistory.add(info);
                }
            }
        } catch (JSONException e) {
            FavoriteNewsDataManager.logger.debug("getAll error: " + e);
        }

        // Each list gives at most 10 positive ids, taken from its end.
        request.viewedNewsIds = extractIds(readHistory);
        request.favoriteNewsIds = extractIds(favoriteHistory);

        // The LinkedHashSet drops repeated categories and keeps the order in which they were first
        // added. Read history fills it first, and favorites only add to it while it holds fewer
        // than five. For example, read categories ending in sports, tech, sports give {sports,
        // tech}, and favorites can then add up to three new ones.
        LinkedHashSet<String> interestSet = new LinkedHashSet<>();
        collectTitles(readHistory, interestSet);
        if (interestSet.size() < MAX_INTERESTS) {
            collectTitles(favoriteHistory, interestSet);
        }

        request.topCategories = new ArrayList<>(interestSet);

        return request;
    }

    /**
     * Walks backwards from the last element. It skips null items and empty categories. The loop
     * stops as soon as outCategory holds MAX_INTERESTS entries, so a set that is already full
     * gains nothing. A duplicate category does not grow the set and so does not use up a slot.
     */
    public static void collectTitles(@NonNull ArrayList<NewsInfo> newsInfos,
                                     @NonNull LinkedHashSet<String> outCategory) {
        int size = newsInfos.size();

        for (int i = size - 1; i >= 0 && outCategory.size() < MAX_INTERESTS; i--) {
            NewsInfo news = newsInfos.get(i);
            if (news == null) {
                continue;
            }
            String category = news.getCategory();
            if (!TextUtils.isEmpty(category)) {
                outCategory.add(category);
            }
        }
    }

    /**
     * Scans from the last element and collects up to MAX_RECENTLY_IDS ids. Null items and ids of
     * zero or less are skipped and do not count toward the cap. For example, ids [3, 0, 7] give
     * [7, 3].
     */
    @NonNull
    public static ArrayList<Integer> extractIds(@NonNull ArrayList<NewsInfo> newsInfos) {
        if (newsInfos.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<Integer> ids = new ArrayList<>();
        int size = newsInfos.size();

        for (int i = size - 1; i >= 0 && ids.size() < MAX_RECENTLY_IDS; i--) {
            NewsInfo news = newsInfos.get(i);
            if (news == null) {
                continue;
            }

            int id = news.getNewsId();
            if (id > 0) {
                ids.add(id);
            }
        }

        return ids;
    }
}
