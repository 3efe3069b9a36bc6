/*
 * Mutable record with public fields for an index, start and end times, a duration, a repeat count
 * and a weight; both constructors leave every field at zero.
 */
package app.model.seeds;

public final class SeedEntry {
    public int index;
    public long startTime;
    public long endTime;
    public long duration;
    public int repeatCount;
    public int weight;

    public SeedEntry() {
    }

    public SeedEntry(int ignored) {
    }
}
