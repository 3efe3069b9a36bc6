package com.welvelix.thcommon_newsui.manager;

import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;

import java.util.function.ToIntFunction;

/**
 * Sort key for NewsCategoryInfo by its sort field.
 */
public final class NewsCategoryOrderFunction implements ToIntFunction {
    @Override
    public final int applyAsInt(Object o) {
        return ((NewsCategoryInfo) o).sort;
    }
}
