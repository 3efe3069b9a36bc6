/*
 * Click listener with three behaviors chosen by kind: 0 runs the news summary activity's
 * back-pressed callback, 1 removes the shared item from a news tab's presenter and closes the
 * share dialog, and any other value toggles the search engine list on the browser URL-edit screen.
 * The toggle uses the activity's isInitialized flag as its state: true means the list is folded
 * and the next click unfolds it, false means the list is open and the next click folds it.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selsarel.main.ui.activity.WebBrowserEditUrlActivity;

import stacktrace.Pair2;
import com.selsarel.main.business.ConfigHost;
import app.util2.DensityUtils;
import app.ui2.NewsTabFragment;
import newsdialog.ShareDialogFragment;
import news.holder.VideoNewsState;

public final class SearchEngineClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public SearchEngineClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                ((NewsSummaryActivity) target).getBackPressedCallback().handleOnBackPressed();
                return;
            case 1: {
                ShareDialogFragment shareDialogFragment = (ShareDialogFragment) target;
                Pair2 pair2 = shareDialogFragment.itemData;
                // itemData pairs the NewsTabFragment (fallback) with the VideoNewsState
                // (trimmers); with no pair nothing is removed, yet the dialog is still dismissed.
                if (pair2 != null) {
                    ((NewsTabFragment) pair2.fallback).getPresenter().onItemRemoved((VideoNewsState) pair2.trimmers);
                }
                // dismissAllowingStateLoss avoids an IllegalStateException when the click arrives
                // after the fragment's state has been saved.
                shareDialogFragment.dismissAllowingStateLoss();
                return;
            }
            default: {
                WebBrowserEditUrlActivity webBrowserEditUrlActivity = (WebBrowserEditUrlActivity) target;
                if (webBrowserEditUrlActivity.isInitialized) {
                    WebBrowserEditUrlActivity.LOG.debug("unfoldSearchEngineList");
                    View decorView = webBrowserEditUrlActivity.getWindow().getDecorView();
                    // The keyboard is hidden so it does not cover the drop-down, which needs both
                    // the decor view's window token and the input method service.
                    InputMethodManager inputMethodManager = (InputMethodManager) webBrowserEditUrlActivity.getSystemService("input_method");
                    if (!(decorView == null || inputMethodManager == null)) {
                        inputMethodManager.hideSoftInputFromWindow(decorView.getWindowToken(), 0);
                    }
                    // The popup is anchored below the search engine icon and shifted down by 4dp,
                    // converted to pixels for the screen density.
                    webBrowserEditUrlActivity.searchEnginePopup.showAsDropDown(webBrowserEditUrlActivity.searchEngineIcon, 0, DensityUtils.dpToPx(4.0f));
                    // Clearing the flag marks the list as open, so the next click takes the fold
                    // branch.
                    webBrowserEditUrlActivity.isInitialized = false;
                    webBrowserEditUrlActivity.searchEngineList.setVisibility(View.VISIBLE);
                    // All checks are cleared first so at most one is shown afterwards.
                    webBrowserEditUrlActivity.duckChecked.setVisibility(View.GONE);
                    webBrowserEditUrlActivity.googleChecked.setVisibility(View.GONE);
                    webBrowserEditUrlActivity.bingChecked.setVisibility(View.GONE);
                    webBrowserEditUrlActivity.yahooChecked.setVisibility(View.GONE);
                    webBrowserEditUrlActivity.baiduChecked.setVisibility(View.GONE);
                    webBrowserEditUrlActivity.yandexChecked.setVisibility(View.GONE);
                    String searchEngine = ConfigHost.getWhichSearchEnginUsed(webBrowserEditUrlActivity);
                    // A null engine name throws NullPointerException here, before the string
                    // switch is reached.
                    searchEngine.getClass();
                    int index;
                    // Names must match exactly, case included; an unknown name maps to -1, which
                    // leaves all six checks hidden.
                    switch (searchEngine) {
                        case "DuckDuckGo":
                            index = 0;
                            break;
                        case "Google":
                            index = 1;
                            break;
                        case "Yahoo":
                            index = 2;
                            break;
                        case "Baidu":
                            index = 3;
                            break;
                        case "Bing":
                            index = 4;
                            break;
                        case "Yandex":
                            index = 5;
                            break;
                        default:
                            index = -1;
                            break;
                    }
                    // The index order (DuckDuckGo, Google, Yahoo, Baidu, Bing, Yandex) differs
                    // from the order the checks were cleared above, so Bing is 4 even though its
                    // check was cleared third.
                    switch (index) {
                        case 0:
                            webBrowserEditUrlActivity.duckChecked.setVisibility(View.VISIBLE);
                            return;
                        case 1:
                            webBrowserEditUrlActivity.googleChecked.setVisibility(View.VISIBLE);
                            return;
                        case 2:
                            webBrowserEditUrlActivity.yahooChecked.setVisibility(View.VISIBLE);
                            return;
                        case 3:
                            webBrowserEditUrlActivity.baiduChecked.setVisibility(View.VISIBLE);
                            return;
                        case 4:
                            webBrowserEditUrlActivity.bingChecked.setVisibility(View.VISIBLE);
                            return;
                        case 5:
                            webBrowserEditUrlActivity.yandexChecked.setVisibility(View.VISIBLE);
                            return;
                        default:
                            return;
                    }
                } else {
                    WebBrowserEditUrlActivity.LOG.debug("foldSearchEngineList");
                    // Folding hides only the inline list and sets the flag back to true, so the
                    // next click unfolds it again.
                    webBrowserEditUrlActivity.isInitialized = true;
                    webBrowserEditUrlActivity.searchEngineList.setVisibility(View.GONE);
                    return;
                }
            }
        }
    }
}
