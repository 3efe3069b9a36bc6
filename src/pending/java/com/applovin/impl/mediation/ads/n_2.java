/*
 * Runnable that forwards its two objects c and d to one of two static methods, chosen by b: 0
 * calls MaxFullscreenAdImpl.u, and any other value calls Xa.t. Both objects are cast only when
 * run() executes.
 */
package com.applovin.impl.mediation.ads;

import com.applovin.impl.e3_2;
import com.ironsource.Xa;
import com.unity3d.mediation.LevelPlayAdError;

public final class n_2 implements Runnable {
    public final int b;
    public final Object c;
    public final Object d;

    public n_2(int type, Object obj, Object obj2) {
        this.b = type;
        this.c = obj;
        this.d = obj2;
    }

    @Override
    public final void run() {
        switch (this.b) {
            case 0:
                MaxFullscreenAdImpl.u((MaxFullscreenAdImpl) this.c, (e3_2) this.d);
                return;
            default:
                Xa.t((Xa) this.c, (LevelPlayAdError) this.d);
                return;
        }
    }
}
