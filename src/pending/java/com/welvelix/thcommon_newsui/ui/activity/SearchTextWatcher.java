package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;

/**
 * Forwards typed search text to the subscriber unless the activity is setting the text itself.
 */
public final class SearchTextWatcher extends gl.SimpleTextWatcher
{
    public final NewsSearchResultActivity activity;
    public final a10.b_2.a_2 subscriber;

    public SearchTextWatcher(NewsSearchResultActivity activity, a10.b_2.a_2 subscriber)
    {
        this.activity = activity;
        this.subscriber = subscriber;
    }

    @Override
    public final void onTextChanged(@NonNull CharSequence text, int start, int before, int count)
    {
        // Programmatic text changes are skipped so they do not start a new search.
        if (!activity.isSettingText)
        {
            a10.b_2.a_2 target = subscriber;
            // The disposed state is checked again before emitting, because it can change between
            // the checks.
            if (!target.h())
            {
                String value = text.toString();
                if (value == null)
                {
                    target.i(d10.b_2.a("onNext called with a null value."));
                }
                else if (!target.h())
                {
                    ((s00.d_2) target.b).a(value);
                }
            }
        }
    }
}
