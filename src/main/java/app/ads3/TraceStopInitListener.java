package app.ads3;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.google.firebase.perf.metrics.Trace;

// Stops the owner Trace once the AppLovin SDK has initialised. (A Chartboost full-screen activity's
// insets listener merged in here is created nowhere: dropped.)
public final class TraceStopInitListener implements AppLovinSdk.SdkInitializationListener {
    public final Object owner;

    public TraceStopInitListener(Object owner) {
        this.owner = owner;
    }

    @Override // com.applovin.sdk.AppLovinSdk.SdkInitializationListener
    public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        ((Trace) this.owner).stop();
    }
}
