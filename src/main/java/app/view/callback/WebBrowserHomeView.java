package app.view.callback;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import app.media.HistoryEntry;
import app.mvp.MvpView;
import app.media.helper.RecommendationRepository;

/**
 * Browser home view showing the save result, tab count, history entries, recommendations and the
 * empty state.
 */
public interface WebBrowserHomeView extends MvpView {
    Context getContext();
    void showSaveResult(RecommendationRepository.SaveResult result);
    void showTabCount(int count);
    void showHistory(List<HistoryEntry> entries);
    void showEmptyView();
    void showRecommendations(ArrayList recommendations);
}
