// Stand-in for com.zx.AppBootstrap, outside code that MainActivity.onCreate calls first and that no
// registry serves (it is in no served library and nowhere in the tree). Only the called member; it
// starts nothing here.
package com.zx;

import android.app.Activity;

public final class AppBootstrap {
    private AppBootstrap() {
    }

    public static void init(Activity activity) {
    }
}
