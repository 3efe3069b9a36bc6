package player.chunk;

/**
 * A {@link ChunkIterator} that steps an index from -1 up to and including a last index.
 */
public abstract class IndexChunkIterator implements ChunkIterator {
  public final long lastIndex;

  public long currentIndex;

  public IndexChunkIterator(long lastIndex) {
    // Starts before index 0, so the first next() moves to index 0; a lastIndex of -1 yields no
    // chunks.
    this.lastIndex = lastIndex;
    this.currentIndex = -1;
  }

  @Override
  public final boolean next() {
    currentIndex++;
    // True while currentIndex is at most lastIndex; every call advances the index, even after it
    // returns false.
    return !(currentIndex > lastIndex);
  }
}
