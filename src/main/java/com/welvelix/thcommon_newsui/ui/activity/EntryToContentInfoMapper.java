/*
 * Turns one map entry into a news source content record, taking the key as its category and the
 * value list as its item list, assigned as the same reference.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceContentInfo;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

public final class EntryToContentInfoMapper implements Function<Map.Entry<String, List>, NewsSourceContentInfo> {
    
    @Override
    public NewsSourceContentInfo apply(Map.Entry<String, List> mapEntry) {
        NewsSourceContentInfo info = new NewsSourceContentInfo();
        info.category = mapEntry.getKey();
        info.newsSourceItemInfoList = mapEntry.getValue();
        return info;
    }
}
