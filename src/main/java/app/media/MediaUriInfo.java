/*
 * Immutable description of a media URI, with display texts, a timestamp, and a playback duration
 * and position.
 */
package app.media;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class MediaUriInfo {
    public final long duration;
    @Nullable
    public final String details;
    @Nullable
    public final String extra;
    @Nullable
    public final String label;
    public final long position;
    @NonNull
    public final String subtitle;
    public final long timestamp;
    @NonNull
    public final Uri uri;

    /**
     * Shorter form that passes 0 for both duration and position to the full constructor.
     */
    public MediaUriInfo(long timestamp, @NonNull Uri uri, @Nullable String label, @NonNull String subtitle, @Nullable String extra, @Nullable String details) {
        this(timestamp, uri, label, subtitle, extra, details, 0L, 0L);
    }

    /**
     * Stores the arguments as given; the non-null annotations on uri and subtitle are not checked
     * here.
     */
    public MediaUriInfo(long timestamp, @NonNull Uri uri, @Nullable String label, @NonNull String subtitle, @Nullable String extra, @Nullable String details, long duration, long position) {
        this.timestamp = timestamp;
        this.uri = uri;
        this.label = label;
        this.subtitle = subtitle;
        this.extra = extra;
        this.details = details;
        this.duration = duration;
        this.position = position;
    }
}
