/*
 * Appends listener to the given builder, then passes tag and the built text to sdk.a.
 */
package com.applovin.impl.mediation.ads;

import com.applovin.mediation.MaxAdListener;

public final class h_2 {
    public static void a(final StringBuilder msg, final MaxAdListener listener, final com.applovin.impl.sdk.p_2 sdk, final String tag) {
        msg.append(listener);
        sdk.a(tag, msg.toString());
    }
}
