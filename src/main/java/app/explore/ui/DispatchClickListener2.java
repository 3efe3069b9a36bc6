/*
 * Routes a click by clickType. Type 0 is the add button of a NewsTabUndisplayAdapter row: it asks
 * NewsCategoryDataManager to mark that row's category as displayed and passes along a refresh
 * callback built around the tab manager activity. Every other type returns without doing anything.
 */
package app.explore.ui;

import android.view.View;

import com.ironsource.adqualitysdk.sdk.R;
import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;
import com.welvelix.thcommon_newsui.manager.NewsCategoryDataManager;
import com.welvelix.thcommon_newsui.ui.activity.NewsTabManagerActivity;
import com.welvelix.thcommon_newsui.ui.activity.NewsTabManagerRefreshCallback;

public final class DispatchClickListener2 implements View.OnClickListener {
    public final int clickType;
    public final Object clickTarget;

    public DispatchClickListener2(Object target, int type) {
        clickType = type;
        clickTarget = target;
    }

    @Override
    public final void onClick(View v) {
        switch (clickType) {
            case 0:
                NewsTabUndisplayAdapter.UndisplayViewHolder holder =
                        ((NewsTabUndisplayAdapter.UndisplayViewHolder) clickTarget);
                NewsTabUndisplayAdapter adapter = holder.adapter;
                // The adapter's list is nullable, so a missing list ends the click.
                if (adapter.tabs == null) {
                    return;
                }

                // The position is read at click time rather than bind time. It is -1 (NO_POSITION)
                // while the adapter has pending changes, and the range check rejects that value.
                int position = holder.getBindingAdapterPosition();
                if (position < 0 || position >= adapter.tabs.size()) {
                    return;
                }

                NewsCategoryInfo newsCategoryInfo = (NewsCategoryInfo) adapter.tabs.get(position);
                // Without a tab listener nothing is updated. The listener's target must be the
                // NewsTabManagerActivity, because it is cast to that type to build the callback.
                if (adapter.tabListener != null) {
                    NewsTabManagerActivity tabActivity = (NewsTabManagerActivity) adapter.tabListener.target;
                    NewsCategoryDataManager dataManager = NewsCategoryDataManager.getInstance();
                    NewsTabManagerRefreshCallback callback = new NewsTabManagerRefreshCallback(tabActivity);
                    NewsCategoryDataManager.LOG.debug("addItem(info, callback) called, info=" + newsCategoryInfo);
                    if (newsCategoryInfo == null) {
                        NewsCategoryDataManager.LOG.debug("addItem() error: info is null");
                        new IllegalArgumentException("\u65e0\u6548\u7684 category");
                    } else {
                        // This sets the category's display flag to true and hands the callback
                        // built from the activity to the data manager.
                        dataManager.updateDisplayStatus(newsCategoryInfo.getCategory(), true, callback);
                    }
                    return;
                }
                return;
            // (Type 1 and the default were player library lambdas, a control view's overflow
            // buttons and a track-selection reset, merged here; no app code posts them.)
            // kind 2 is built nowhere; it named OnlineIptvPlaylistHelpActivity of another version
            default:
                return;
        }
    }
}
