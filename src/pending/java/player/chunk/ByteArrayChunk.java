package player.chunk;

import androidx.media3.common.a_2;

import f6.j_2;
import f6.k_2;

import java.io.IOException;
import java.util.Arrays;

import m6.g_2;

/**
 * A base class for {@link MediaChunk} implementations where the data should be loaded into a byte
 * array.
 */
public abstract class ByteArrayChunk extends MediaChunk {
  /** The number of bytes by which the data array grows, and the size of each read. */
  private static final int INITIAL_SAMPLE_DATA_BUFFER_SIZE_BYTES = 1 << 14; // 16KB.
  /**
   * Volatile so that a cancelLoad() call from another thread is seen by the read loop in load().
   */
  public volatile boolean loadCanceled;
  public byte[] sampleData;

  /** Creates an instance. */
  public ByteArrayChunk(
      f6.g_2 source,
      k_2 dataSpec,
      int trackType,
      a_2 trackFormat,
      int trackSelectionReason,
      Object trackSelectionData,
      long startTimeUs,
      long endTimeUs) {
    super(
        source,
        dataSpec,
        trackType,
        trackFormat,
        trackSelectionReason,
        trackSelectionData,
        startTimeUs,
        endTimeUs);
  }

  // Loadable / MediaChunk implementation.
  @Override
  public final void cancelLoad() {
    loadCanceled = true;
  }

  @Override
  public final void load() throws IOException {
    try {
      // Load the source data into sampleData.
      dataSource.b(dataSpec);

      int limit = 0;
      int bytesRead = 0;
      while (bytesRead != -1 && !loadCanceled) {
        // Grow the sample data buffer if required.
        if (limit + INITIAL_SAMPLE_DATA_BUFFER_SIZE_BYTES > sampleData.length) {
          sampleData = Arrays.copyOf(sampleData, sampleData.length + INITIAL_SAMPLE_DATA_BUFFER_SIZE_BYTES);
        }

        bytesRead = dataSource.read(sampleData, limit, INITIAL_SAMPLE_DATA_BUFFER_SIZE_BYTES);

        // -1 marks the end of input and ends the loop without changing limit.
        if (bytesRead != -1) {
          limit += bytesRead;
        }
      }

      // A canceled load leaves the result field untouched, even if some bytes were read.
      if (!loadCanceled) {
        // Store the loaded bytes in the subclass's result field.
        ((g_2.a_2) this).l = Arrays.copyOf(sampleData, limit);
      }
    } finally {
      // Runs on success, on cancel and on exception, so the source is closed on every path.
      j_2.a(dataSource);
    }
  }
}
