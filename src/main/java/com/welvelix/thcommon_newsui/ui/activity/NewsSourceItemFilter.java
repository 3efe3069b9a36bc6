/*
 * A predicate that passes news source items whose category is non-null and rejects the rest.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;

import java.util.function.Predicate;

public final class NewsSourceItemFilter implements Predicate
{

    public NewsSourceItemFilter()
    {
    }

    @Override
    public final boolean test(Object sourceInfo)
    {
        // The cast is unchecked, so any other element type throws ClassCastException, and a null
        // element throws NullPointerException at getCategory.
        NewsSourceItemInfo newssourceiteminfo = (NewsSourceItemInfo)sourceInfo;
        // Keeps only sources that have category tags.
        if (newssourceiteminfo.getCategory() != null)
        {
            return true;
        } else
        {
            return false;
        }
    }
}
