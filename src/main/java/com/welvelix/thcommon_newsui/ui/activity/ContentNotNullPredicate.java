/*
 * Keeps only news source content whose item list is non-null; an info with an empty list still
 * passes the test.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceContentInfo;

import java.util.function.Predicate;

public final class ContentNotNullPredicate implements Predicate<NewsSourceContentInfo> {
    @Override
    public boolean test(NewsSourceContentInfo info) {
        return info.newsSourceItemInfoList != null;
    }
}
