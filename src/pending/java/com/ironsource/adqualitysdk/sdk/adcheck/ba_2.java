/*
 * Keeps az_2 entries keyed by network name and answers whether the networks named by ay_2 are all
 * in state az_2.a_2.ｋ while at least one other registered entry is too. Registering a name again
 * replaces its earlier entry, and lookups return null for an unknown name.
 */
package com.ironsource.adqualitysdk.sdk.adcheck;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ba_2 {
    private Map<String, az_2> ﻐ;

    public ba_2() {
        this.ﻐ = new HashMap<>();
        new Handler(Looper.getMainLooper());
    }

    public final void ﻐ(String str) {
        this.ﻐ.put(str, new az_2(str));
    }

    public final String ﻛ(String str) {
        az_2 entry;
        Map<String, az_2> map = this.ﻐ;
        if (map != null) {
            entry = map.get(str);
        } else {
            entry = null;
        }
        if (entry != null) {
            return entry.ﾇ();
        }
        return null;
    }

    /**
     * Returns false at the first name with no entry or another state; an empty list yields true.
     */
    private boolean ﾒ(List<String> networks) {
        for (String network : networks) {
            az_2 entry = ﾒ(this, network);
            if (entry != null && entry.ｋ() == az_2.a_2.ｋ) {
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * True only when some entry whose key is not in the list is in state ｋ; an empty map gives
     * false.
     */
    private boolean ﻐ(List<String> registeredNetworks) {
        Map<String, az_2> map = this.ﻐ;
        if (map == null || map.isEmpty()) {
            return false;
        }
        for (String key : map.keySet()) {
            if (!registeredNetworks.contains(key)) {
                az_2 entry = ﾒ(this, key);
                if (entry != null && entry.ｋ() == az_2.a_2.ｋ) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Map ﻐ(ba_2 registry) {
        return registry.ﻐ;
    }

    public static az_2 ﾒ(ba_2 registry, String name) {
        Map<String, az_2> map = registry.ﻐ;
        if (map != null) {
            return map.get(name);
        }
        return null;
    }

    /**
     * Names are lowercased before lookup, so only entries registered under lowercase keys can
     * match; true selects every name from ay_2.ﻐ(), false the single name from ay_2.ﾒ().
     */
    public final synchronized boolean ﾒ(boolean oneActiveSufficient) {
        ArrayList<String> registeredNetworks = new ArrayList<>();
        if (oneActiveSufficient) {
            for (String name : ay_2.ﻐ()) {
                registeredNetworks.add(name.toLowerCase());
            }
        } else {
            registeredNetworks.add(ay_2.ﾒ().toLowerCase());
        }
        return ﾒ(registeredNetworks) && ﻐ(registeredNetworks);
    }

    public interface d_2 extends t_2 {
    }
}
