/*
 * Serves two browser home screens from one presenter. One binds through WebBrowserHomeView
 * (recommended sites, tab count, IPTV playlists); the other binds through WebBrowserHomeContract.V
 * (bookmarks, tab-group count). onViewBound decides which stores are created, so the methods of
 * one screen rely on fields that stay null while the other screen is bound. Most work runs on the
 * normal-priority pool, either as inline lambdas or as task classes that take this presenter.
 * Results come back on the main thread, where the view is read again before use. The
 * recommendation cache in tabManager is trimmed after writes that change the list.
 */
package com.selsarel.main.ui.presenter;

import app.mvp.base.BasePresenter;
import com.selsarel.main.business.BookmarkController;
import com.selsarel.main.model.BookmarkInfo;
import com.selsarel.main.ui.contract.WebBrowserHomeContract;
import com.welvelix.common.AppContext;
import app.media.helper.WebBrowserTabController;
import contract.WebBrowserHomeCallback;
import app.view.callback.WebBrowserHomeView;
import com.welvelix.common.ThreadPoolExecutors;
import app.media.helper.RecommendationRepository;
import app.audio.PlaylistManager;
import loader.LoadItemsRunnable;
import app.media.HistoryEntry;
import app.mvp.MvpView;
import app.presenter.tasks.CreateNewTabRunnable;
import app.presenter.tasks.DeleteIptvPlaylistTask;
import app.presenter.tasks.DeliverGroupsTask;
import app.presenter.tasks.HomeItemRemoveTask;
import app.presenter.tasks.PlaylistRenameTask;
import app.presenter.tasks.RecommendationSaveTask;

import java.util.ArrayList;
import java.util.List;
import app.iptv.player.IptvChannelRepository;
import iptv.model.Playlist;

public class WebBrowserHomePresenter extends BasePresenter implements WebBrowserHomeCallback, WebBrowserHomeContract.P {
    /**
     * Set in onViewBound only for a WebBrowserHomeView screen; it stays null while the bookmark
     * screen is bound.
     */
    public RecommendationRepository tabManager;
    /**
     * Set together with tabManager and likewise null for the bookmark screen.
     */
    public PlaylistManager bookmarkStore;
    // Bookmarks of the browser home page (com.selsarel WebBrowserHomeFragment).
    public BookmarkController bookmarkController;
    @Override
    public void loadItems() {
        WebBrowserHomeView view = (WebBrowserHomeView) this.view;
        if (view == null) {
            return;
        }

        // A non-null cached copy is shown at once on the calling thread. A null one sends loading
        // to the background through LoadItemsRunnable.
        List<HistoryEntry> items = tabManager.cache.getCachedCopy();
        if (items != null ) {
            showItems(items);
        } else {
            ThreadPoolExecutors.NORMAL_PRIORITY.execute(new LoadItemsRunnable(this, 1));
        }
    }

    @Override
    public void renamePlaylist(long id, String newName) {
        // The id and new name go to PlaylistRenameTask, which runs on the normal pool.
        PlaylistRenameTask task = new PlaylistRenameTask(this, id, newName);
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(task);
    }

    @Override
    public void refreshData() {
        // The cached copy is dropped first, so the recommendations are read from the table again.
        tabManager.trimCache();
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new LoadItemsRunnable(this, 1));
    }

    @Override
    public void loadRecommendations() {
        // Unlike refreshData, the cache is left as it is before loading.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new LoadItemsRunnable(this, 1));
    }

    @Override
    public void loadTabs() {
        WebBrowserHomeView view = (WebBrowserHomeView) this.view;
        if (view == null) {
            return;
        }
        // The controller is fetched on the calling thread, where the view's context is at hand;
        // only the count query runs in the background.
        final WebBrowserTabController tabController = WebBrowserTabController.getInstance(view.getContext());
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            final int tabCount = tabController.countTabGroups();
            AppContext.post(() -> {
                // The view is read again on the main thread; a count for a view that is gone is
                // dropped.
                WebBrowserHomeView v = (WebBrowserHomeView) this.view;
                if (v != null) {
                    v.updateTabCount(tabCount);
                }
            });
        });
    }

    @Override
    public void createNewTab(long openerTabId) {
        // The opener tab id is handed to CreateNewTabRunnable, which runs on the normal pool.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new CreateNewTabRunnable(this, openerTabId));
    }


    @Override
    public void onViewBound(MvpView mvpView) {
        // The bookmark home page binds through WebBrowserHomeContract.V; the other home page
        // through WebBrowserHomeView.
        if (mvpView instanceof WebBrowserHomeContract.V) {
            // The bookmark screen gets only the bookmark controller; tabManager and bookmarkStore
            // are not touched.
            bookmarkController = BookmarkController.getInstance(((WebBrowserHomeContract.V) mvpView).getContext());
            return;
        }
        WebBrowserHomeView view = (WebBrowserHomeView) mvpView;
        tabManager = RecommendationRepository.getInstance(view.getContext());
        bookmarkStore = PlaylistManager.getInstance(view.getContext());
    }

    public final void showItems(List<HistoryEntry> list) {
        WebBrowserHomeView view = (WebBrowserHomeView) this.view;
        // Either a missing view or a null list is ignored.
        if (view == null || list == null) return;
        view.showHistory(list);
    }

    @Override
    public void addBookmark(String url, String name) {
        // The save result and the reloaded list go to the view together.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            RecommendationRepository.SaveResult result = tabManager.save(name, url);
            // Both the save and the read of the items happen on the worker thread;
            // DeliverGroupsTask then runs on the main thread.
            AppContext.post(new DeliverGroupsTask(this, result, tabManager.getItems()));
        });
    }

    @Override
    public void removeItem(long id) {
        WebBrowserHomeView view = (WebBrowserHomeView) this.view;
        if (view == null) return;
        // Checks for a bound view first, although the removal itself does not use it.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new HomeItemRemoveTask(this, id));
    }

    @Override
    public void saveRecommendation(long id, String url, String url2) {
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new RecommendationSaveTask(this, id, url, url2));
    }

    @Override
    public void onVisitPage(long id) {
        // The opened recommendation counts one more visit; the list is ordered by visit count, so
        // the cached copy is dropped.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            // An unknown id is ignored. For example, an entry with visitCount 4 is written back
            // with 5 and the current time.
            HistoryEntry entry = tabManager.dao.getById(id);
            if (entry != null) {
                tabManager.dao.updateVisit(id, entry.visitCount + 1, System.currentTimeMillis());
                tabManager.trimCache();
            }
        });
    }

    @Override
    public void deletePlaylist(long id) {
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(new DeleteIptvPlaylistTask(this, id));
    }

    @Override
    public void loadIptvPlaylists() {
        WebBrowserHomeView view = (WebBrowserHomeView) this.view;
        if (view == null) {
            return;
        }
        // Playlists not deleted, newest update first, read off the UI thread.
        final IptvChannelRepository iptvStore = new IptvChannelRepository(view.getContext());
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            // Read on the worker thread; the list is passed to the view only if a view is still
            // bound on the main thread.
            final ArrayList<Playlist> playlists = iptvStore.getPlaylistDao().queryActivePlaylists();
            AppContext.post(() -> {
                WebBrowserHomeView v = (WebBrowserHomeView) this.view;
                if (v != null) {
                    v.onIptvPlaylistsLoaded(playlists);
                }
            });
        });
    }

    @Override
    public void loadBookmarks() {
        // Read on the normal pool; the list goes to the view on the UI thread if it is still bound.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            // Uses bookmarkController, so this works only while the bookmark screen is or was
            // bound.
            final List<BookmarkInfo> bookmarks = bookmarkController.getAllBookmarkInfoList();
            AppContext.runOnUiThread(() -> {
                WebBrowserHomeContract.V view = (WebBrowserHomeContract.V) this.view;
                if (view != null) {
                    view.showBookmarks(bookmarks);
                }
            });
        });
    }

    @Override
    public void setBookmarkInfoLastVisitTime(long bookmarkId) {
        // The fragment passes the id of the bookmark just opened; it is stamped with the current time.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> bookmarkController.setLastVisitTime(bookmarkId, System.currentTimeMillis()));
    }

    @Override
    public void refreshTabCount() {
        WebBrowserHomeContract.V view = (WebBrowserHomeContract.V) this.view;
        if (view == null) {
            return;
        }
        // Same pattern as loadTabs, but for the bookmark screen's view type and its tab-group
        // count method.
        final WebBrowserTabController tabController = WebBrowserTabController.getInstance(view.getContext());
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            final int tabCount = tabController.countTabGroups();
            AppContext.runOnUiThread(() -> {
                WebBrowserHomeContract.V v = (WebBrowserHomeContract.V) this.view;
                if (v != null) {
                    v.updateTabGroupCount(tabCount);
                }
            });
        });
    }

    @Override
    public void deleteBookmarkFromList(long bookmarkId) {
        // The row and its cached color go first, then the list is read again.
        ThreadPoolExecutors.NORMAL_PRIORITY.execute(() -> {
            bookmarkController.deleteBookmark(bookmarkId);
            // Runs on a worker thread, so the reload is queued as a second job on the same pool
            // and reads the list after the delete.
            loadBookmarks();
        });
    }
}
