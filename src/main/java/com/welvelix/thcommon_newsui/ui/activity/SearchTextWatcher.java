/*
 * Feeds each edit of the search box into an RxJava emitter as the full current text. While
 * NewsSearchResultActivity's suppressTextChange flag is set, edits emit nothing.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.annotation.NonNull;

import io.reactivex.rxjava3.core.ObservableEmitter;

public final class SearchTextWatcher implements TextWatcher
{
    public final NewsSearchResultActivity activity;
    public final ObservableEmitter<String> subscriber;

    public SearchTextWatcher(NewsSearchResultActivity activity, ObservableEmitter<String> subscriber)
    {
        this.activity = activity;
        this.subscriber = subscriber;
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
    }

    @Override
    public final void onTextChanged(@NonNull CharSequence text, int start, int before, int count)
    {
        // Each change emits the whole text, not just the changed range, so typing "ab" emits "a"
        // and then "ab".
        if (!activity.suppressTextChange)
        {
            // Nothing is emitted once the subscription has been disposed.
            if (!subscriber.isDisposed())
            {
                subscriber.onNext(text.toString());
            }
        }
    }

    @Override
    public final void afterTextChanged(Editable text)
    {
    }
}
