/*
 * Turns on unbuffered-IO detection in the given StrictMode thread-policy builder.
 */
package app.callbacks2;

import android.os.StrictMode;

public final class StrictModePolicyHelper {
    public static void allowUnbufferedIo(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectUnbufferedIo();
    }
}
