/*
 * When the search field of NewsSearchResultActivity gains focus while blank after trimming, the
 * presenter's onCancelled runs; losing focus, or gaining it with text, does nothing.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.text.Editable;
import android.text.TextUtils;
import android.view.View;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final NewsSearchResultActivity activity;

    public SearchFocusListener(NewsSearchResultActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        NewsSearchResultActivity activity = this.activity;
        Editable editable = activity.getBinding().etvSearch.getText();
        String query = editable != null ? editable.toString().trim() : "";

        if (hasFocus) {
            if (TextUtils.isEmpty(query)) {
                activity.getPresenter().onCancelled();
            }
        }
    }
}
