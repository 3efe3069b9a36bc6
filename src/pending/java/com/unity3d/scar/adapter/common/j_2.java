/*
 * Abstract f_2 base that holds a concurrent map, an error factory fixed at construction, and a
 * signal callback and shower assigned later.
 */
package com.unity3d.scar.adapter.common;

import adsignals.AdSignalCallback;
import app.ads4.ActivityAdShower;

import java.util.concurrent.ConcurrentHashMap;

public abstract class j_2 implements f_2 {
    public AdSignalCallback a;
    public ActivityAdShower c;

    public final ConcurrentHashMap b = new ConcurrentHashMap<>();
    public final d_2<k_2> d;

    public j_2(d_2<k_2> adErrorFactory) {
        this.d = adErrorFactory;
    }
}
