/*
 * Keeps the news search history as one comma-joined preference string, newest first and capped at
 * ten entries. It also reads remote config for event mappings and a feature flag.
 * saveSearchHistory reads the current list through loadSearchHistory and writes it back, so both
 * depend on the same comma format.
 */
package tts;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newsui.ui.activity.NewsBaseActivity;

import com.welvelix.common.remoteconfig.ThJSONObject;
import com.welvelix.common.remoteconfig.AppRemoteConfigController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import app.date.FuidProvider;

/**
 * Search History Utility Class
 */
public final class SearchHistoryUtils {
    public static HashSet sourceSet;
    public static HashSet keywordSet;

    /**
     * Preference key shared by saving and loading.
     */
    private static final String KEY_SEARCH_NEWS_HISTORICAL_LIST = "key_search_news_historical_list";
    /**
     * Save search history (deduplicate, move to top, limit to 10 items)
     */
    public static void saveSearchHistory(@NonNull NewsBaseActivity activity,@NonNull String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        // loadSearchHistory returns a new ArrayList, so remove and add below can change it
        // directly.
        List<String> list = loadSearchHistory(activity);

        // Remove duplicate
        list.remove(keyword);
        // Add to top
        list.add(0, keyword);

        // Limit to 10 items
        if (list.size() > 10) {
            // Drops entries beyond the tenth. For example, with 10 stored entries and a new
            // keyword, the entry pushed to index 10 is removed.
            list = list.subList(0, 10);
        }

        if(list == null || list.isEmpty()){
            FuidProvider.PREFS.putString(activity,KEY_SEARCH_NEWS_HISTORICAL_LIST, "");
            return;
        }

        if (list.isEmpty()) {
            FuidProvider.PREFS.putString(activity,KEY_SEARCH_NEWS_HISTORICAL_LIST,"");
            return;
        }

        StringBuilder dataBuilder = new StringBuilder();
        // Empty items are skipped and each item is trimmed before joining, so ["b", "a"] is stored
        // as "b,a".
        int count = Math.min(list.size(), 10);
        for (int i = 0; i < count; i++) {
            String item = list.get(i);
            if (TextUtils.isEmpty(item)) {
                continue;
            }

            if (dataBuilder.length() > 0) {
                dataBuilder.append(",");
            }
            dataBuilder.append(item.trim());
        }

        FuidProvider.PREFS.putString(activity,KEY_SEARCH_NEWS_HISTORICAL_LIST, dataBuilder.toString());
    }

    /**
     * Read search history (at most 10 items)
     */
    public static ArrayList<String> loadSearchHistory(@NonNull NewsBaseActivity activityContext) {

        String dataStr = FuidProvider.PREFS.getString(activityContext,KEY_SEARCH_NEWS_HISTORICAL_LIST, "");

        if (TextUtils.isEmpty(dataStr)) {
            return new ArrayList<>();
        }

        // Splitting on commas means a keyword that contains a comma comes back as several entries.
        // Empty pieces, such as those from ",,", are dropped, and reading stops after ten
        // non-empty items.
        String[] items = dataStr.split(",");
        ArrayList<String> list = new ArrayList<>();

        for (String item : items) {
            if (!TextUtils.isEmpty(item)) {
                list.add(item.trim());
            }

            if (list.size() >= 10) {
                break;
            }
        }

        return list;
    }

    /**
     * Event parameter mapping read from the remote config for the given channel
     * (1 Facebook, 2 Adjust, 3 Singular, 4 TikTok)
     */
    public static HashMap getEventParams(int appStoreType){
        final String eventConfigKey;
        // A type outside 1 to 4 reaches throw null, which throws a NullPointerException.
        switch (appStoreType){
            case 1:
                eventConfigKey = "FacebookEvents";
                break;
            case 2:
                eventConfigKey = "AdjustEvents";
                break;
            case 3:
                eventConfigKey = "SingularEvents";
                break;
            case 4:
                eventConfigKey = "TikTokEvents";
                break;
            default:
                throw null;
        }

        // Looks up the object under the "app" section. If it is absent, the result is an empty
        // map.
        ThJSONObject valueInfo = AppRemoteConfigController.getInstance().getJsonObject("app", eventConfigKey, null);
        if(valueInfo == null){
            return new HashMap();
        }

        Iterator<String> iterator = valueInfo.keys();
        HashMap<String, String> eventParams = new HashMap<>();
        // Copies only the keys whose getString lookup, with a null default, returns a non-null
        // string.
        while(iterator.hasNext()) {
            String next = iterator.next();
            String stringOr = valueInfo.getString(next, null);
            if(stringOr != null){
                eventParams.put(next,stringOr);
            }
        }

        return eventParams;
    }

    /**
     * Reads the flag under the "app" section, with true passed as the default value.
     */
    public static boolean isDefaultBrowserBenefitsEnabled() {
        return AppRemoteConfigController.getInstance()
                .getBoolean("app", "SetAsDefaultBrowserBenefitsEnabled", true);
    }
}
