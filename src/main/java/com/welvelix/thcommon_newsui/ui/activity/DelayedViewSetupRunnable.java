/*
 * Deferred view setup for one of two screens, chosen by an integer code. Code 0 reshapes the tabs
 * of the news search results screen so they share the width evenly and ignore long presses; any
 * other code focuses the search field of the search screen and asks for the soft keyboard.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.selsarel.main.ui.activity.SearchActivity;
import com.welvelix.common.ui.activity.ThemedBaseActivity;

import app.logging.Logger2;

public final class DelayedViewSetupRunnable implements Runnable {
    public final int action;
    public final ThemedBaseActivity activity;

    public DelayedViewSetupRunnable(ThemedBaseActivity themedBaseActivity, int action) {
        this.action = action;
        this.activity = themedBaseActivity;
    }

    @Override
    public final void run() {
        int action = this.action;
        ThemedBaseActivity themedBaseActivity = this.activity;
        switch (action) {
            case 0:
                NewsSearchResultActivity newsSearchResultActivity = (NewsSearchResultActivity) themedBaseActivity;
                Logger2 logger2 = NewsSearchResultActivity.LOG;
                // Stretch every tab evenly and strip its long-click tooltip.
                View childAt = newsSearchResultActivity.getBinding().tabLayout.getChildAt(0);
                // The tab strip is the TabLayout's first child; if it is not a ViewGroup nothing
                // changes.
                if (childAt instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) childAt;
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View childAt2 = viewGroup.getChildAt(i);
                        // Zero minimum width and padding leave each tab's size to the weight split
                        // below.
                        childAt2.setMinimumWidth(0);
                        childAt2.setPadding(0, 0, 0, 0);
                        childAt2.setOnLongClickListener(new ConsumeLongClickListener());
                        // View tooltips exist only from API 26, so clearing is guarded.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            TooltipUtils.clearTooltip(childAt2);
                        }
                        ViewGroup.LayoutParams layoutParams = childAt2.getLayoutParams();
                        if (layoutParams instanceof LinearLayout.LayoutParams) {
                            LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) layoutParams;
                            // Width 0 with weight 1 gives each of n tabs 1/n of the strip; four
                            // tabs get a quarter each.
                            layoutParams2.width = 0;
                            layoutParams2.weight = 1.0f;
                            childAt2.setLayoutParams(layoutParams2);
                        }
                    }
                    return;
                }
                return;
            // Every code other than 0 lands here and needs a SearchActivity.
            default:
                SearchActivity searchActivity = (SearchActivity) themedBaseActivity;
                // Focus comes first so the keyboard has a view to attach to; flag 1 is
                // SHOW_IMPLICIT.
                searchActivity.searchEditText.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) searchActivity.getSystemService("input_method");
                // If the input method service is unavailable the field keeps focus without a
                // keyboard.
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(searchActivity.searchEditText, 1);
                    return;
                }
                return;
        }
    }
}
