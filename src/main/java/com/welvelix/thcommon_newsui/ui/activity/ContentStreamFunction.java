package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceContentInfo;
import app.logging.Logger2;

import java.util.function.Function;

/**
 * Flattens a NewsSourceContentInfo into a stream of its items, for use with Stream.flatMap.
 */
public final class ContentStreamFunction implements Function {
    @Override
    public final Object apply(Object contentInfo) {
        NewsSourceContentInfo info = (NewsSourceContentInfo) contentInfo;
        Logger2 logger2 = NewsSourceActivity.LOG;
        // A null source list would throw here; callers must supply populated infos.
        return info.newsSourceItemInfoList.stream();
    }
}
