/*
 * Builds a User-Agent string on demand, and the result must be non-null.
 */
package com.welvelix.thvideoplayer.common;

import androidx.annotation.NonNull;

public interface OpenSubtitleUserAgentProvider {
    @NonNull
    String buildUserAgent();
}
