package app.callbacks2;

import com.inmobi.media.pi_2;
import com.inmobi.media.xi_2;

import functions.AnimatedVisibilityContent;

/**
 * The argument must be an xi_2, or the cast throws ClassCastException.
 */
public final class PiConfigMapper implements AnimatedVisibilityContent {
    @Override
    public final Object invoke(Object obj) {
        return pi_2.c((xi_2) obj);
    }
}
