/*
 * Runs one of several deferred callbacks chosen by type on a target of the matching class. Types 0
 * to 2 deliver an empty trending list, a no-network suggestion error, or an empty similar-news
 * error. Any other type value reloads all local videos using the fragment's current sort type and
 * folder id.
 */
package app.callbacks;

import com.welvelix.thcommon_newsui.domain.presenter.SearchSuggestionCallback;
import com.welvelix.thcommon_newsui.domain.presenter.SimilarNewsListener;

import java.util.ArrayList;

import error.ApiError;
import app.ui2.AllLocalVideoListFragment;

public final class SearchDispatchRunnable implements Runnable {

    public final int type;

    public final Object target;

    public SearchDispatchRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                ForYouNewsFragment forYou = ((HotTopicsCallback) this.target).presenter;
                ArrayList trendingList = new ArrayList<>();
                forYou.updateTrendingList(trendingList);
                return;
            case 1:
                ((SearchSuggestionCallback) this.target).onSuggestionError(new ApiError(10002, "no network."));
                return;
            case 2:
                ((SimilarNewsListener) this.target).onResponseError(new ApiError(10003, "Similar News response body is empty"), false);
                return;
            // Every type other than 0, 1 or 2 lands here, so the target must then be an
            // AllLocalVideoListFragment.
            default:
                AllLocalVideoListFragment allLocalVideoListFragment = (AllLocalVideoListFragment) this.target;
                allLocalVideoListFragment.presenterHolder.getPresenter().loadAllVideos(allLocalVideoListFragment.sortType, allLocalVideoListFragment.folderId);
                return;
        }
    }
}
