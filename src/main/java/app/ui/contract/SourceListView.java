/*
 * View contract that supplies a Context and receives two NewsSourceItemInfo lists, one on refresh
 * and one on show, plus an empty-state signal.
 */
package app.ui.contract;

import android.content.Context;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;

import java.util.List;

import app.mvp.MvpView;

public interface SourceListView extends MvpView {

    Context getContext();

    void onSourcesRefreshed(List<NewsSourceItemInfo> allChannels);

    void onSourcesShown(List<NewsSourceItemInfo> videoItems);

    void onEmptyShown();
}
