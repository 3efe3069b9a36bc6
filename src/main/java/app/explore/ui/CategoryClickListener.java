/*
 * Removes a news category from the displayed set when its row in the tab manager list is clicked.
 * The listener is built with an action code and a target object, and only action 0 is handled,
 * where the target must be a TabManagerAdapter.ViewHolder. The click takes the holder's current
 * position, looks up that category in the adapter's list, and asks NewsCategoryDataManager to mark
 * it as not displayed. The result goes to a NewsTabManagerCallback for the activity reached
 * through the adapter's listener.
 */
package app.explore.ui;

import android.view.View;

import app.logging.Logger2;
import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;
import com.welvelix.thcommon_newsui.manager.NewsCategoryDataManager;
import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;
import com.welvelix.thcommon_newsui.ui.activity.NewsTabManagerActivity;
import com.welvelix.thcommon_newsui.ui.activity.NewsTabManagerCallback;
import com.welvelix.thcommon_newsui.ui.activity.TitleBarCallback;


public final class CategoryClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public CategoryClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        // Any action code other than 0 falls to the default branch and does nothing.
        switch (this.action) {
            case 0:
                TabManagerAdapter.ViewHolder viewHolder = (TabManagerAdapter.ViewHolder) this.target;
                TabManagerAdapter tabManagerAdapter = viewHolder.adapter;
                // A null list means nothing is bound yet, so the click is ignored before any
                // position lookup.
                if (tabManagerAdapter.categories == null) {
                    return;
                }
                // The position is read at click time rather than when the row was bound, so a row
                // that moved after binding still maps to its current category; NO_POSITION (-1)
                // fails the range check below.
                int bindingAdapterPosition = viewHolder.getBindingAdapterPosition();
                if (bindingAdapterPosition >= 0 && bindingAdapterPosition < tabManagerAdapter.categories.size()) {
                    NewsCategoryInfo newsCategory = tabManagerAdapter.categories.get(bindingAdapterPosition);
                    // Hot categories are never removed here; the click falls through to the final
                    // return with no change.
                    if (!newsCategory.isHot) {
                        TitleBarCallback callback = tabManagerAdapter.listener;
                        // Without a listener there is no activity to receive the callback, so
                        // nothing is removed.
                        if (callback != null) {
                            NewsTabManagerActivity newsTabManagerActivity = (NewsTabManagerActivity) callback.target;
                            Logger2 logger = NewsTabManagerActivity.logger;
                            NewsCategoryDataManager dataManager = NewsCategoryDataManager.getInstance();
                            String category2 = newsCategory.getCategory();
                            NewsTabManagerCallback removeCallback = new NewsTabManagerCallback(newsTabManagerActivity);
                            Logger2 log = NewsCategoryDataManager.LOG;
                            // Logs the call and the category before the null check, so a null
                            // category still shows up in the log.
                            MultiCallbackAdapter.appendAndLog("removeItem() called, category=", category2, log);
                            // A category with no name cannot be passed to the data manager; the
                            // error is logged and the click ends.
                            if (category2 == null) {
                                log.debug("removeItem() error: category is null");
                                new IllegalArgumentException("无效的 category");
                                return;
                            }
                            // Passing false as the display status takes the category off the shown
                            // tabs; the callback's activity gets the result.
                            dataManager.updateDisplayStatus(category2, false, removeCallback);
                            return;
                        }
                    }
                }
                return;
            default:
                // (The decompiled class also carried an ad library's call-to-action click here,
                // which no app code posts.)
                return;
        }
    }
}
