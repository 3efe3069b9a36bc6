/*
 * Turns each text change into a String pushed to a stream emitter, so typed search text flows to
 * the emitter's downstream observer.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import androidx.annotation.NonNull;

import errors.ErrorHelper;
import observer.ValueObserver;
import stream.TextChangeSource;
import textinput.SimpleTextWatcher;

public final class SearchTextWatcher2 extends SimpleTextWatcher {
    public final TextChangeSource.Emitter observer;

    public SearchTextWatcher2(TextChangeSource.Emitter emitter) {
        this.observer = emitter;
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(@NonNull CharSequence charSequence, int start, int before, int count) {
        TextChangeSource.Emitter emitter = this.observer;
        // Once the emitter is disposed, changes are dropped, and the check is repeated right
        // before delivery.
        if (!emitter.isDisposed()) {
            String text = charSequence.toString();

            if (text == null) {
                emitter.onError(ErrorHelper.createNullPointerException("onNext called with a null value."));
                return;
            } else if (!emitter.isDisposed()) {
                ((ValueObserver) emitter.downstream).onNext(text);
                return;
            } else {
                return;
            }
        }
    }
}
