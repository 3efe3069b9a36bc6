/*
 * Loads on whichever thread runs it: reads the whole favorites document through manager.readData,
 * converts each entry of data.favorite_news_list with FavoriteNewsDataManager.fromJson and posts
 * either onLoaded or onFailed through AppContext.runOnUiThread.
 */
package com.welvelix.thcommon_newsui.manager;

import com.welvelix.common.AppContext;
import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads every starred news item on the manager's executor and hands the list to the callback on
 * the UI thread; a broken file reports onFailed instead.
 */
public final class FavoriteListLoadTask implements Runnable {
    public final FavoriteNewsDataManager manager;
    public final FavoriteNewsDataManager.FavoriteListCallback callback;

    public FavoriteListLoadTask(FavoriteNewsDataManager manager, FavoriteNewsDataManager.FavoriteListCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public final void run() {
        // Final because the posted lambda captures it; it is filled before the post and not
        // touched after.
        final ArrayList list = new ArrayList();
        try {
            // A missing "data" object or "favorite_news_list" array throws JSONException and so
            // ends in onFailed, not an empty list.
            JSONArray array = manager.readData().getJSONObject("data").getJSONArray("favorite_news_list");
            for (int i = 0; i < array.length(); i++) {
                NewsInfo info = FavoriteNewsDataManager.fromJson(array.getJSONObject(i));
                // Entries fromJson rejects are skipped, so the list can be shorter than the array:
                // three entries with one rejected give two items.
                if (info != null) {
                    list.add(info);
                }
            }
        } catch (JSONException e) {
            FavoriteNewsDataManager.logger.debug("load favorites error: " + e);
            AppContext.runOnUiThread(callback::onFailed);
            return;
        }
        AppContext.runOnUiThread(() -> callback.onLoaded(list));
    }
}
