/*
 * Runnable that holds three untyped arguments and a mode. Mode 0 forwards them to UnityAds.c as a
 * load listener, a string and a throwable. Any other mode forwards them to UserAgentProvider.a as
 * a provider, a context and preferences.
 */
package com.unity3d.ads;

import android.content.Context;
import android.content.SharedPreferences;

import net.pubnative.lite.sdk.UserAgentProvider;

public final class e_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Object d;
    public final Object e;

    /**
     * The argument order must match the casts in run for the chosen mode.
     */
    public e_2(Object first, Object second, Object third, int mode) {
        this.b = mode;
        this.c = first;
        this.d = second;
        this.e = third;
    }

    @Override
    public final void run() {
        switch (this.b) {
            case 0:
                UnityAds.c((IUnityAdsLoadListener) this.c, (String) this.d, (Throwable) this.e);
                return;
            default:
                UserAgentProvider.a((UserAgentProvider)  this.c, (Context) this.d, (SharedPreferences) this.e);
        }
    }
}
