/*
 * Keeps one application Context in a public static field that any caller may set or read.
 */
package app.media4;

import android.content.Context;

public final class AppContextHolder {
    public static Context appContext;
}
