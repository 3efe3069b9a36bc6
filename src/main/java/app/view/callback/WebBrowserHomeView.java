package app.view.callback;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.media.HistoryEntry;
import app.mvp.MvpView;
import app.media.helper.RecommendationRepository;
import iptv.model.Playlist;

/**
 * Browser home view showing the save result, tab count, recommendation entries, IPTV playlists and
 * the full-list notice.
 */
public interface WebBrowserHomeView extends MvpView {
    Context getContext();
    void showSaveResult(RecommendationRepository.SaveResult result);
    void updateTabCount(int count);
    void showHistory(List<HistoryEntry> entries);
    void showRecommendationListFull();
    void onIptvPlaylistsLoaded(ArrayList<Playlist> playlists);
}
