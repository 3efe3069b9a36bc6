/*
 * Keeps one floating window view in a static field shared across the process.
 */
package app.norlalio;

import android.annotation.SuppressLint;

import floatingwindow.FloatingWindowView;

public final class FloatingWindowHolder {

    @SuppressLint("StaticFieldLeak")
    public static FloatingWindowView floatingView;
}
