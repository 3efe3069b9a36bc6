/*
 * Supplies a new TreeSet on each get(), ordered by String.CASE_INSENSITIVE_ORDER, so strings that
 * differ only in letter case count as one element.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import app.logging.Logger2;

import java.util.TreeSet;
import java.util.function.Supplier;

public final class CaseInsensitiveTreeSetSupplier implements Supplier {
    @Override
    public final Object get() {
        Logger2 logger2 = NewsSourceActivity.LOG;
        return new TreeSet(String.CASE_INSENSITIVE_ORDER);
    }
}
