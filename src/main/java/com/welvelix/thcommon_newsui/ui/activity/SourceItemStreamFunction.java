package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;

import java.util.function.Function;

/**
 * Flattens a source item into a stream of its category tags, for use with flatMap.
 */
public final class SourceItemStreamFunction implements Function {

    @Override
    public Object apply(Object from_) {
        final NewsSourceItemInfo from = (NewsSourceItemInfo) from_;
        return from.getCategory().stream();
    }
}
