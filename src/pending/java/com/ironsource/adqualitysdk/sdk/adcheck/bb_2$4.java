/*
 * Holds a bb_2 and a key; its ｋ() passes a new bb_2$4$4 to p_2.ﻛ only when is_2.ᔹ contains the
 * key.
 */
package com.ironsource.adqualitysdk.sdk.adcheck;

final class bb_2$4 extends je_2 {
    final bb_2 this$0;
    private String val$ｋ;

    public bb_2$4(bb_2 outer, String key) {
        super();
        this.this$0 = outer;
        this.val$ｋ = key;
    }

    @Override
    public final void ｋ() {
        if (is_2.ᔹ.contains(this.val$ｋ)) {
            p_2.ﻛ(new bb_2$4$4(this));
        }
    }
}
