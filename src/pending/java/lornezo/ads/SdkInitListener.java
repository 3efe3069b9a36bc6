/*
 * Logs when the SDK reports initialization; the polling timer handles the actual completion
 * bookkeeping.
 */
package lornezo.ads;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;

public final class SdkInitListener implements AppLovinSdk.SdkInitializationListener {
    @Override
    public final void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        MaxSdkManager.LOG.debug("onSdkInitialized by sdk");
    }
}
