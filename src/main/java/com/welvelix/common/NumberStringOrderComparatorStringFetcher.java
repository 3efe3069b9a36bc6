/*
 * Supplies the string that NumberStringOrderComparator sorts an item by.
 */
package com.welvelix.common;

public interface NumberStringOrderComparatorStringFetcher {
    String getComparingString();
}
