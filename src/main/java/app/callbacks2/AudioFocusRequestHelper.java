/*
 * Returns a fresh AudioFocusRequest builder created with focus-gain value 2.
 */
package app.callbacks2;

import android.media.AudioFocusRequest;

public final class AudioFocusRequestHelper {
    public static AudioFocusRequest.Builder newBuilder() {
        return new AudioFocusRequest.Builder(2);
    }
}
