/*
 * When the search field of NewsSearchActivity gains focus, this cancels the presenter's current
 * search if the field is empty or only whitespace. It records a search-keyword click event in
 * either case; losing focus does nothing.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

import analytics.EventTracker;
import app.logging.Logger2;

public final class NewsSearchFocusListener implements View.OnFocusChangeListener {
    public final NewsSearchActivity activity;

    public NewsSearchFocusListener(NewsSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        Logger2 logger2 = NewsSearchActivity.LOG;
        if (hasFocus) {
            NewsSearchActivity activity = this.activity;
            Editable text = activity.getBinding().etvSearch.getText();
            // Null text is treated as empty, so both "  " and null lead to the cancel.
            if (TextUtils.isEmpty(text != null ? text.toString().trim() : "")) {
                activity.getPresenter().onCancelled();
            }
            EventTracker.getInstance().trackEvent("CLK_SearchKeywords", null);
        }
    }
}
