/*
 * A function that copies a TreeSet into a new ArrayList, keeping the set's sorted iteration order.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import java.util.ArrayList;
import java.util.TreeSet;
import java.util.function.Function;

public final class TreeSetToListFunction implements Function
{

    public TreeSetToListFunction()
    {
    }

    @Override
    public final Object apply(Object treeSet)
    {
        return new ArrayList((TreeSet)treeSet);
    }
}
