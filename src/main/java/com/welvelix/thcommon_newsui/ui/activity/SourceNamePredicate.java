/*
 * Matches news source content whose category equals the stored name; a null category fails the
 * test, while a null stored name throws NullPointerException.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceContentInfo;

import java.util.function.Predicate;

public final class SourceNamePredicate implements Predicate<NewsSourceContentInfo> {
    
    public final String sourceName;
    
    public SourceNamePredicate(String sourceName) {
        this.sourceName = sourceName;
    }
    
    @Override
    public boolean test(NewsSourceContentInfo info) {
        return sourceName.equals(info.category);
    }
}
