/*
 * Maps each NewsSourceItemInfo to a stream of its categories, the form Stream.flatMap expects; the
 * category list must be non-null when apply runs.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;

import app.logging.Logger2;

import java.util.function.Function;

public final class NewsSourceStreamFunction implements Function {
    @Override
    public final Object apply(Object sourceInfo) {
        Logger2 logger2 = NewsSourceActivity.LOG;
        return ((NewsSourceItemInfo) sourceInfo).getCategory().stream();
    }
}
