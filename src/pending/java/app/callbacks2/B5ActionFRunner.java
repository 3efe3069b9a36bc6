/*
 * Runnable whose run calls B5's static no-argument method F.
 */
package app.callbacks2;

import com.inmobi.media.B5;

public final class B5ActionFRunner implements Runnable {
    @Override
    public final void run() {
        B5.F();
    }
}
