/*
 * Holds one FloatingWindowView in a static field, which get returns and set replaces; get returns
 * null until set is first called, and set(null) clears it.
 */
package com.welvelix.thvideoplayer.business.floating;

import android.annotation.SuppressLint;

import com.welvelix.thvideoplayer.ui.view.FloatingWindowView;

public class FloatingWindowViewHolder {

    @SuppressLint("StaticFieldLeak")
    private static FloatingWindowView sFloatingWindowView;

    public static FloatingWindowView get() {
        return sFloatingWindowView;
    }

    public static void set(FloatingWindowView floatingWindowView) {
        FloatingWindowViewHolder.sFloatingWindowView = floatingWindowView;
    }
}
