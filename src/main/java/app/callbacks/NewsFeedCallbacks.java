package app.callbacks;

import android.content.Context;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;
import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;
import com.welvelix.thcommon_newsui.ui.activity.NewsFollowingActivity;
import com.welvelix.thcommon_newsui.manager.NewsSourceManager;

import app.explore.ui.ForYouAdapter;
import tts.NewsActionHandler;

/**
 * Listener for user interactions within the For You news feed.
 * This listener bridges the UI components (Adapters) back to the managing
 * Presenter.
 */
public final class NewsFeedCallbacks implements ForYouAdapter.ForYouListener {
    public final FollowNewsFragment presenter;

    public NewsFeedCallbacks(FollowNewsFragment presenter) {
        this.presenter = presenter;
    }

    /**
     * Opens the news summary with the "breaking" source.
     * 
     * @param newsInfo The news info of the item.
     */
    @Override
    public final void onItemClick(@NonNull NewsInfo newsInfo) {
        // A tap on the item opens the summary labelled "breaking".
        FollowNewsFragment.openNewsSummary(presenter, newsInfo, "breaking");
    }

    /**
     * Opens the following page of the news item's source.
     * 
     * @param newsInfo The news info of the item.
     */
    @Override
    public final void onCommentClick(@NonNull NewsInfo newsInfo) {
        // Use domain to find the source item
        NewsSourceItemInfo sourceItemInfo = NewsSourceManager.getInstance().findByDomain(newsInfo.getDomain());
        if (sourceItemInfo != null && presenter.context != null) {
            NewsFollowingActivity.start(presenter.context, sourceItemInfo);
        }
    }

    /**
     * Called when the like state of a news item changes.
     * 
     * @param newsInfo The news info.
     * @param liked    the new like state.
     */
    @Override
    public final void onLikeChanged(@NonNull NewsInfo newsInfo, boolean liked) {
        Context context = presenter.context;
        if (context != null) {
            // The new like state is only stored while a context is available; without one the
            // change is dropped.
            NewsActionHandler.openNews(context, newsInfo, liked);
        }
    }

    /**
     * Opens the news summary with the "big" source.
     * 
     * @param newsInfo The news info of the item.
     */
    @Override
    public final void onShareClick(@NonNull NewsInfo newsInfo) {
        // Despite the method name, sharing opens the summary labelled "big" rather than a share
        // flow.
        FollowNewsFragment.openNewsSummary(presenter, newsInfo, "big");
    }
}
