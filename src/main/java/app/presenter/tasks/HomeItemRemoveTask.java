/*
 * Deletes one home-page recommendation by id, invalidates the repository's cache, rereads the item
 * list, and posts it back to the presenter in a DeferredRunnable.
 */
package app.presenter.tasks;

import com.welvelix.common.AppContext;
import app.database.OnlineRecommendationDao;
import app.media.helper.RecommendationRepository;
import com.selsarel.main.ui.presenter.WebBrowserHomePresenter;
import com.welvelix.thcommon_newsui.ui.activity.DeferredRunnable;

import java.util.ArrayList;

public final class HomeItemRemoveTask implements Runnable {
    public final WebBrowserHomePresenter presenter;
    public final long itemId;

    public HomeItemRemoveTask(WebBrowserHomePresenter presenter, long itemId) {
        this.presenter = presenter;
        this.itemId = itemId;
    }

    @Override
    public final void run() {
        WebBrowserHomePresenter presenter = this.presenter;
        RecommendationRepository tabManager = presenter.tabManager;
        long itemId = this.itemId;
        OnlineRecommendationDao dao = tabManager.dao;
        dao.deleteById(itemId);
        // The invalidate comes between the delete and getItems, so the list posted back is read
        // after the removal.
        tabManager.cache.invalidate();
        ArrayList items = presenter.tabManager.getItems();
        // The list is posted even if no row matched itemId.
        AppContext.post(new DeferredRunnable(1, presenter, items));
    }
}
