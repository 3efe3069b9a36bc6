/*
 * A TextWatcher that passes each text change to the TitleBar's textChangedListener as a String. It
 * does nothing when no listener is set, and its before and after callbacks are empty.
 */
package com.welvelix.common.ui.view;

import android.text.Editable;
import android.text.TextWatcher;

public final class TitleTextWatcher implements TextWatcher {

    public final TitleBar titleBar;

    public TitleTextWatcher(TitleBar titleBar) {
        this.titleBar = titleBar;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // The listener is read on every change, so one set after this watcher is attached still
        // receives later edits.
        TitleBar.TextChangedListener listener = titleBar.textChangedListener;
        if (listener != null) {
            listener.onTextChanged(s.toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
