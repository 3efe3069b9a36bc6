/*
 * View contract that supplies a Context and receives loaded sources, tags and keywords, a chosen
 * NewsListResponse, and ApiError values when the detail is shown or hidden.
 */
package app.ui.contract;

import android.content.Context;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;

import java.util.List;

import app.mvp.MvpView;
import error.ApiError;
import news.model.NewsListResponse;

public interface NewsSearchView extends MvpView {

    Context getContext();

    void onSourcesLoaded(List<NewsSourceItemInfo> channels);

    void onTagsLoaded(List<String> tags);

    void onKeywordsLoaded(List<String> keywords);

    void onItemChosen(NewsListResponse item);

    void onDetailShown(ApiError error);

    void onDetailHidden(ApiError error);
}
