/*
 * Receives a boolean change for a search result item and forwards it to the player launch
 * handler's playAsync along with the item, with restoreSearchText to run afterwards. The value is
 * inverted before it is passed on.
 */
package app.ui.listeners;

import app.handler.AppInitDelegate;
import app.util3.PlayerCallbacks;
import com.selsarel.main.ui.activity.SearchActivity;
import com.welvelix.thvideoplayer.model.MediaItemData;
import app.logging.Logger2;

/**
 * 搜索下载回调
 */
public final class SearchDownloadCallback implements PlayerCallbacks.BooleanCallback {
    /**
     * Declared as PlayerCallbacks but only ever set from a PlayerLaunchHandler, which the cast in
     * onChanged depends on.
     */
    public final PlayerCallbacks callback;
    public final SearchActivity activity;
    public final MediaItemData item;

    public SearchDownloadCallback(SearchActivity activity, AppInitDelegate.PlayerLaunchHandler callback, MediaItemData item) {
        this.activity = activity;
        this.callback = callback;
        this.item = item;
    }

    @Override
    public final void onChanged(boolean value) {
        Logger2 logger = SearchActivity.LOG;
        SearchActivity searchActivity = this.activity;
        // After the favorite change the results are refreshed by refilling the search box.
        Runnable resultCallback = searchActivity::restoreSearchText;
        ((AppInitDelegate.PlayerLaunchHandler) callback).playAsync(searchActivity, item, !value, resultCallback);
    }
}
