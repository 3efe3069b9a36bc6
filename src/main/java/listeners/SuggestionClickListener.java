package listeners;

import android.text.TextUtils;

import com.welvelix.thcommon_newsui.ui.activity.NewsSearchActivity;

import app.explore.ui.SearchSuggestionSource;

/**
 * A tapped suggestion or hot word on the news search screen starts a search for it.
 */
public final class SuggestionClickListener implements SearchSuggestionSource.SearchSuggestionCallback {
    public final NewsSearchActivity activity;

    public SuggestionClickListener(NewsSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(String keyword) {
        // An empty item starts nothing.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        activity.startSearch(keyword);
    }
}
