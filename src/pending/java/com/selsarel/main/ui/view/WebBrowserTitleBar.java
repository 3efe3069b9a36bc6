/*
 * A TitleBar that declares itself a TopBarDependent for NestedTopBarLayoutBehavior, with no
 * behavior of its own.
 */
package com.selsarel.main.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import com.welvelix.common.ui.view.TitleBar;
import com.welvelix.common.ui.view.nestedwebview.NestedTopBarLayoutBehavior;

public class WebBrowserTitleBar extends TitleBar implements NestedTopBarLayoutBehavior.TopBarDependent {

    public WebBrowserTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
