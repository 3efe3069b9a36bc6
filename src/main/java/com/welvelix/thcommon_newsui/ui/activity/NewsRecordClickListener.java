/*
 * Forwards an action 0 click to the read-news record activity's back-press callback, so the view
 * acts like back; other codes return at once.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.KeyEvent;
import android.view.View;


// Shared click listener; the action selects which handler runs on the target
public final class NewsRecordClickListener
    implements android.view.View.OnClickListener
{
    public final int action;
    /**
     * Typed as KeyEvent.Callback, which activities implement, and cast to the record activity only
     * on action 0.
     */
    public final KeyEvent.Callback target;

    public NewsRecordClickListener(KeyEvent.Callback callback, int i)
    {
        action = i;
        target = callback;
    }

    @Override
    public final void onClick(View view)
    {
        switch (action)
        {
        default:
            return;

        case 0: // '\0'
            break;
        }
        ((ReadNewsRecordListActivity)target).onBackPressedCallback.handleOnBackPressed();
    }
}
