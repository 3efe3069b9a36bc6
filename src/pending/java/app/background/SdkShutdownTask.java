/*
 * Runnable whose only work is one call into the InMobi SDK.
 */
package app.background;

import com.inmobi.sdk.InMobiSdk;

public final class SdkShutdownTask implements Runnable {
    @Override
    public final void run() {
        InMobiSdk.b();
    }
}
