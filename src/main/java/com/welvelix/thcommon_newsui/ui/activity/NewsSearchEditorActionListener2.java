package com.welvelix.thcommon_newsui.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

/**
 * The keyboard's search key in the search box of the search result screen submits the typed text.
 */
public final class NewsSearchEditorActionListener2
    implements android.widget.TextView.OnEditorActionListener
{
    public final NewsSearchResultActivity activity;

    public NewsSearchEditorActionListener2(NewsSearchResultActivity newssearchresultactivity)
    {
        activity = newssearchresultactivity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        // 3 is EditorInfo.IME_ACTION_SEARCH
        if (i == 3)
        {
            activity.submitSearch(textview.getText().toString());
            return true;
        }
        return false;
    }
}
