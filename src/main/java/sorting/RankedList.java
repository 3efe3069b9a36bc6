package sorting;

/**
 * A ranked list's entries: each carries an integer rank and a weight. SubtitleEntryComparator
 * orders entries by rank and SubtitleFileComparator by weight (their non-zero modes).
 */
public final class RankedList {

    public static final class Entry {
        public final int rank;
        public final float weight;

        public Entry(int rank, float weight) {
            this.rank = rank;
            this.weight = weight;
        }
    }
}
