/*
 * Orders items newest timestamp first and puts items with no timestamp ahead of timestamped ones.
 */
package graph

import diagnostics.AdRequestItem

class CrashTimeComparator : Comparator<AdRequestItem> {
    override fun compare(e1: AdRequestItem, e2: AdRequestItem): Int {
        val t1 = e1.timestamp ?: return if (e2.timestamp == null) 0 else -1
        val t2 = e2.timestamp ?: return 1
        return t2.compareTo(t1)
    }
}
