/*
 * Adapts a Function0, here a NativeAdPresenter.Binding.ClickAction, into an Android click
 * listener, so each tap on the view runs that action.
 */
package com.moloco.sdk.internal.publisher.nativead.ui;

import android.view.View;

import app.ads3.NativeAdPresenter;

import kotlin.jvm.functions.Function0;

public final class ClickForwarder implements View.OnClickListener {
    public final Function0 onClick;

    public ClickForwarder(NativeAdPresenter.Binding.ClickAction onClick) {
        this.onClick = onClick;
    }

    @Override
    public final void onClick(View v) {
        Function0 function0 = this.onClick;
        // A null action turns taps into no-ops.
        if (function0 != null) {
            function0.invoke();
        }
    }
}
