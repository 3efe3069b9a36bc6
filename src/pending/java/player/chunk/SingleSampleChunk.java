package player.chunk;

import androidx.annotation.Nullable;
import androidx.media3.common.a_2;

import f6.g_2;
import f6.k_2;

import java.util.Objects;

/**
 * A {@link MediaChunk} of track type 1 that also holds a chunk offset.
 */
public abstract class SingleSampleChunk extends MediaChunk {
  /**
   * Stored unchanged; this class does not read it itself.
   */
  public final long chunkOffsetUs;

  /** Creates an instance. */
  public SingleSampleChunk(
      g_2 dataSource,
      k_2 dataSpec,
      a_2 trackFormat,
      int trackSelectionReason,
      @Nullable Object trackSelectionData,
      long startTimeUs,
      long endTimeUs,
      long chunkOffsetUs) {
    // The track type is fixed at 1 for every instance of this class.
    super(
        dataSource,
        dataSpec,
        1,
        trackFormat,
        trackSelectionReason,
        trackSelectionData,
        startTimeUs,
        endTimeUs);
    // Runs after super, so a null format is first stored by MediaChunk and only then rejected with
    // a NullPointerException.
    Objects.requireNonNull(trackFormat);
    this.chunkOffsetUs = chunkOffsetUs;
  }
}
