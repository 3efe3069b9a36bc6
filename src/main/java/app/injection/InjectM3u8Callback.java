/*
 * Logs that an m3u8 injection finished, without reading the returned value.
 */
package app.injection;

import android.webkit.ValueCallback;

public final class InjectM3u8Callback implements ValueCallback {
    @Override
    public final void onReceiveValue(Object value) {
        MediaDetector.logger.d("Inject m3u8 success");
    }
}
