/*
 * GMA-domain error whose factory builds the error for showing an ad that is not loaded.
 */
package com.unity3d.scar.adapter.common;

import app.ads4.ItemKey;
import textutil.ConcatUtil;

public final class b_2 extends k_2 {
    public b_2(Enum errorCode, String message, Object[] args) {
        super(errorCode, message, args);
    }

    public static b_2 a(ItemKey key) {
        String message = ConcatUtil.concat("Cannot show ad that is not loaded for placement ", key.name);
        String placement = key.name;
        // The arguments passed on are the placement name, the key's type and the full message, in
        // that order.
        return new b_2(c_2.AD_NOT_LOADED_ERROR, message, new Object[]{placement, key.type, message});
    }

    @Override
    public final String getDomain() {
        return "GMA";
    }
}
