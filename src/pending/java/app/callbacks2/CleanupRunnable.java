/*
 * Runs Qk.d() when executed, holding no state of its own.
 */
package app.callbacks2;

import com.inmobi.media.Qk;

public final class CleanupRunnable implements Runnable {

    @Override // java.lang.Runnable
    public final void run() {
        Qk.d();
    }
}
