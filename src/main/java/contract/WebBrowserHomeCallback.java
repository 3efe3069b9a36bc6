package contract;

import app.mvp.base.Presenter;

/**
 * Requests the browser home page sends its presenter: online recommendations, IPTV playlists,
 * bookmarks and tabs. Each call queues its work; results come back through the bound view.
 */
public interface WebBrowserHomeCallback extends Presenter {
    void loadItems();

    void renamePlaylist(long id, String newName);

    void refreshData();

    void loadRecommendations();

    void loadTabs();

    void createNewTab(long tabId);

    void addBookmark(String url, String name);

    void removeItem(long id);

    void saveRecommendation(long id, String title, String url);

    void deletePlaylist(long id);

    void onVisitPage(long id);

    void loadIptvPlaylists();
}
