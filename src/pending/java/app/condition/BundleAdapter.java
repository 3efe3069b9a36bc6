/*
 * Groups three unrelated callbacks in one class. It forwards decoder queries to CodecLookup and
 * rebuilds ColorSettings from a Bundle. As a task continuation, it activates the remote config
 * once the previous task succeeds. logMessage writes its first two arguments, joined together,
 * under the third argument as the tag.
 */
package app.condition;

import android.os.Bundle;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;

import java.util.List;

import media.codec.CodecInfoSource;
import media.codec.CodecLookup;
import media.common.BundleConvertible;
import media.util.DebugLog;
import media.video.ColorSettings;

public final class BundleAdapter implements SuccessContinuation, BundleConvertible.Factory, CodecInfoSource {

    public static void logMessage(String str, String str2, String str3) {
        DebugLog.write(str3, str + str2);
    }

    @Override // CodecInfoSource
    public List getDecoderInfos(String str, boolean z, boolean z2) throws CodecLookup.QueryException {
        return CodecLookup.getDecoderInfos(str, z, z2);
    }

    @Override // BundleConvertible.Factory
    public BundleConvertible fromBundle(Bundle bundle) {
        // A missing int key gives -1, and a missing HDR byte array comes back from Bundle as null.
        return new ColorSettings(bundle.getInt(ColorSettings.KEY_COLOR_SPACE, -1), bundle.getInt(ColorSettings.KEY_COLOR_RANGE, -1), bundle.getInt(ColorSettings.KEY_COLOR_TRANSFER, -1), bundle.getByteArray(ColorSettings.KEY_HDR_INFO));
    }

    @Override // com.google.android.gms.tasks.SuccessContinuation
    public Task then(Object obj) {
        // The previous result is ignored, and the activate task becomes the next step of the
        // chain.
        return RemoteConfigManager2.remoteConfig.activate();
    }
}
