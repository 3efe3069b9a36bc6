/*
 * Supplies a new, empty TreeSet of strings that orders strings and drops duplicates without regard
 * to case.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import java.util.TreeSet;
import java.util.function.Supplier;

public final class CaseInsensitiveSetSupplier implements Supplier {

    public Object get() {
        return new TreeSet(String.CASE_INSENSITIVE_ORDER);
    }
}
