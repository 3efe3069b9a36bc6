package app.ads3;

import android.view.View;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.chartboost.sdk.view.FullscreenAdActivity;
import com.google.firebase.perf.metrics.Trace;

import viewinsets.InsetsApplyListener;
import viewinsets.InsetsSnapshot;

// The owner is a FullscreenAdActivity when applying insets, or a Trace when waiting for SDK initialization
public final class TraceStopInitListener implements AppLovinSdk.SdkInitializationListener, InsetsApplyListener {
    /**
     * One class serves two roles, so the cast in each callback only holds when the owner type
     * matches the role it was built for.
     */
    public final Object owner;

    public TraceStopInitListener(Object owner) {
        this.owner = owner;
    }

    @Override // viewinsets.InsetsApplyListener
    public InsetsSnapshot onApplyInsets(View view, InsetsSnapshot insets) {
        // Throws ClassCastException if this instance was created with a Trace owner.
        return FullscreenAdActivity.a((FullscreenAdActivity) this.owner, view, insets);
    }

    @Override // com.applovin.sdk.AppLovinSdk.SdkInitializationListener
    public void onSdkInitialized(AppLovinSdkConfiguration appLovinSdkConfiguration) {
        ((Trace) this.owner).stop();
    }
}
