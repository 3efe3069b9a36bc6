/*
 * Adds a timestamp to the shared record fields and has no behaviour of its own.
 */
package cache;

public final class ItemRecordA extends BaseItemRecord {
    public long timestamp;
}
