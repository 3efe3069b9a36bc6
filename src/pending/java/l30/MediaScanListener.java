/*
 * Scan-completion listener that passes each finished scan's URI and path to
 * MRAIDNativeFeatureProvider.a, with the URI first.
 */
package l30;

import android.media.MediaScannerConnection;
import android.net.Uri;

import net.pubnative.lite.sdk.mraid.nativefeature.MRAIDNativeFeatureProvider;

public final class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {

    @Override // android.media.MediaScannerConnection.OnScanCompletedListener
    public final void onScanCompleted(String str, Uri uri) {
        MRAIDNativeFeatureProvider.a(uri, str);
    }
}
