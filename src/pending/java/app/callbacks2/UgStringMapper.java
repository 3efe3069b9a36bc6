package app.callbacks2;

import com.inmobi.media.Ug;

import functions.AnimatedVisibilityContent;

/**
 * The argument must be a String, or the cast throws ClassCastException.
 */
public final class UgStringMapper implements AnimatedVisibilityContent {
    @Override
    public final Object invoke(Object obj) {
        return Ug.a((String) obj);
    }
}
