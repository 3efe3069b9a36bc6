/*
 * Starts a news search with the field's text when the search action fires and returns true to
 * consume the event; any other action returns false so default handling continues.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.KeyEvent;
import android.widget.TextView;

public final class NewsSearchEditorActionListener
    implements android.widget.TextView.OnEditorActionListener
{
    public final NewsSearchActivity activity;

    public NewsSearchEditorActionListener(NewsSearchActivity newssearchactivity)
    {
        activity = newssearchactivity;
    }

    @Override
    public final boolean onEditorAction(TextView textview, int i, KeyEvent keyevent)
    {
        NewsSearchActivity newssearchactivity = activity;
        // 3 is EditorInfo.IME_ACTION_SEARCH
        if (i == 3)
        {
            // The text is passed as typed, without trimming.
            newssearchactivity.startSearch(textview.getText().toString());
            return true;
        } else
        {
            return false;
        }
    }
}
