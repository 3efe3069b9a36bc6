/*
 * Lazily created singleton holding one Activity reference shared across the process. The static
 * instance keeps whatever activity was set reachable until it is replaced, so setting null
 * releases it.
 */
package com.velvotra.core;

import android.annotation.SuppressLint;
import android.app.Activity;

public class HeldActivity {

    @SuppressLint("StaticFieldLeak")
    private static volatile HeldActivity gInstance;

    private Activity mHeldActivity;

    private HeldActivity() {
    }

    public static HeldActivity getInstance() {
        if (gInstance == null) {
            synchronized (HeldActivity.class) {
                if (gInstance == null) {
                    gInstance = new HeldActivity();
                }
            }
        }
        return gInstance;
    }

    public void setHeldActivity(Activity activity) {
        mHeldActivity = activity;
    }

    public Activity get() {
        return mHeldActivity;
    }
}
