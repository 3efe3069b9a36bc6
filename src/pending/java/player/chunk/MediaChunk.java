package player.chunk;

import androidx.annotation.Nullable;
import androidx.media3.common.a_2;

import f6.g_2;
import f6.z_2;

import media.source.r_2;

import x6.k_2;

/**
 * Abstract base class for media chunks.
 */
public abstract class MediaChunk implements k_2.d_2 {

  /** Id taken from a shared counter when the chunk is created. */
  public final long loadTaskId;

  /** The data spec that defines the data to be loaded. */
  public final f6.k_2 dataSpec;
  /**
   * The {@link z_2} to use for loading, wrapping the {@code dataSource} passed to the constructor.
   */
  public final z_2 dataSource;
  /** The track type. */
  public final int trackType;
  /** The format of the track to which this chunk belongs. */
  public final a_2 trackFormat;
  /** The track selection reason. */
  public final int trackSelectionReason;
  /** Optional data associated with the chunk by the track selection that created it, or null. */
  @Nullable
  public final Object trackSelectionData;
  /** The start time of the media contained by the chunk, in microseconds. */
  public final long startTimeUs;
  /** The end time of the media contained by the chunk, in microseconds. */
  public final long endTimeUs;

  /** Creates an instance. */
  public MediaChunk(
      g_2 dataSource,
      f6.k_2 dataSpec,
      int trackType,
      a_2 trackFormat,
      int trackSelectionReason,
      @Nullable Object trackSelectionData,
      long startTimeUs,
      long endTimeUs) {
    // Loads go through this wrapper rather than through the source passed in.
    this.dataSource = new z_2(dataSource);
    this.dataSpec = dataSpec;
    this.trackType = trackType;
    this.trackFormat = trackFormat;
    this.trackSelectionReason = trackSelectionReason;
    this.trackSelectionData = trackSelectionData;
    this.startTimeUs = startTimeUs;
    this.endTimeUs = endTimeUs;
    // Set last, after every other field. Each chunk takes the next value of the shared counter, so
    // ids follow creation order.
    loadTaskId = r_2.c.getAndIncrement();
  }
}
