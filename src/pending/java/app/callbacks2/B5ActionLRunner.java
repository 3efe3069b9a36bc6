/*
 * Runnable whose run calls B5's static no-argument method L.
 */
package app.callbacks2;

import com.inmobi.media.B5;

public final class B5ActionLRunner implements Runnable {
    @Override
    public final void run() {
        B5.L();
    }
}
