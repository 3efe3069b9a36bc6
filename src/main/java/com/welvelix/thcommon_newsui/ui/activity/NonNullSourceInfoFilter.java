/*
 * Keeps only NewsSourceItemInfo entries whose category list is not null, so stream() can be called
 * on the category list of each entry kept, as NewsSourceStreamFunction does.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;

import app.logging.Logger2;

import java.util.function.Predicate;

public final class NonNullSourceInfoFilter implements Predicate {
    @Override
    public final boolean test(Object sourceInfo) {
        Logger2 logger2 = NewsSourceActivity.LOG;
        return ((NewsSourceItemInfo) sourceInfo).getCategory() != null;
    }
}
