/*
 * Runnable whose run calls B5's static no-argument method P.
 */
package app.callbacks2;

import com.inmobi.media.B5;

public final class B5ActionPRunner implements Runnable {
    @Override
    public final void run() {
        B5.P();
    }
}
