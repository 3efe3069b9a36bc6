/*
 * Type-coded click listener for search screens: type 0 clears the search field of
 * NewsSearchResultActivity when it holds non-blank text, type 1 finishes a SearchActivity, and any
 * other type does nothing.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.selsarel.main.ui.activity.SearchActivity;


public final class SearchClickListener implements View.OnClickListener {
    public final int type;
    /**
     * Typed as KeyEvent.Callback, which Activity implements, so both activity types fit.
     */
    public final KeyEvent.Callback target;

    public SearchClickListener(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        final int type = this.type; KeyEvent.Callback target = this.target;
        switch (type) {
            case 0:
                {
                    NewsSearchResultActivity activity = (NewsSearchResultActivity) target;
                    Editable editable = activity.getBinding().etvSearch.getText();
                    // A null editable counts as empty, and trimming makes whitespace-only text
                    // count as empty too, so it is left in place.
                    String query = editable != null ? editable.toString().trim() : "";

                    if (!TextUtils.isEmpty(query)) {
                        activity.getBinding().etvSearch.setText("");
                    }
                    break;
                }
            case 1:
                {
                    SearchActivity activity = (SearchActivity) target;
                    activity.finish();
                    break;
                }
        }
    }
}
