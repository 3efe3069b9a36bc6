/*
 * Runnable whose run calls Kk's static no-argument method b.
 */
package app.callbacks2;

import com.inmobi.media.Kk;

public final class KkActionBRunner implements Runnable {
    @Override
    public final void run() {
        Kk.b();
    }
}
