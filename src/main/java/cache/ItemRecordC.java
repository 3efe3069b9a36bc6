/*
 * Adds a count and a length to the shared record fields and has no behaviour of its own.
 */
package cache;

public final class ItemRecordC extends BaseItemRecord {
    public int count;

    public long length;
}
