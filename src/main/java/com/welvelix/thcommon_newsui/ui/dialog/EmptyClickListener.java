/*
 * Consumes a click with no effect; setting it on a view makes the view clickable while nothing
 * happens.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.view.View;

import java.util.concurrent.atomic.AtomicInteger;

public final class EmptyClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AtomicInteger atomicInteger = CommentDialog.idCounter;
    }
}
