package player.chunk;

import java.util.NoSuchElementException;

/**
 * An iterator which exposes a sequence of chunks.
 */
public interface ChunkIterator {

  /** An iterator which does not contain any chunks. */
  ChunkIterator EMPTY =
      new ChunkIterator() {

        // next() always returns false here, so no chunk is ever current and both time getters
        // always throw.
        @Override
        public final long getChunkStartTimeUs() {
          throw new NoSuchElementException();
        }

        @Override
        public final long getChunkEndTimeUs() {
          throw new NoSuchElementException();
        }

        @Override
        public final boolean next() {
          return false;
        }
      };

  /**
   * Returns the start time of the chunk, in microseconds.
   *
   * @throws NoSuchElementException If there is no current chunk.
   */
  long getChunkStartTimeUs();

  /**
   * Returns the end time of the chunk, in microseconds.
   *
   * @throws NoSuchElementException If there is no current chunk.
   */
  long getChunkEndTimeUs();

  /**
   * Advances the iterator to the next chunk.
   *
   * @return Whether there is a chunk to iterate.
   */
  boolean next();
}
