/*
 * Lets an object hand out a non-null FastScroller.ViewHelper on request.
 */
package com.welvelix.common.ui.fastscroller;

import androidx.annotation.NonNull;

public interface ViewHelperProvider {

    @NonNull
    FastScroller.ViewHelper getViewHelper();
}
