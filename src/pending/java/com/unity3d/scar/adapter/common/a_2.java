/*
 * Holds a listener and a counter that a() increments under the instance lock.
 */
package com.unity3d.scar.adapter.common;

import adsignals.AdSignalCallback;

public final class a_2 {
    public int a = 0;
    public AdSignalCallback.Listener b;

    public final synchronized void a() {
        a++;
    }
}
