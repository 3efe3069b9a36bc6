/*
 * Chooses a CastPlayer for a request. Browser targets get a BrowserElleTiaController, and every
 * other target gets an ElleTiaController2 wired to a new CastConnector.
 */
package app.player2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ElleTiaFactory {
    public static CastPlayer create(@Nullable Context context, @NonNull CastRequest config) {
        // Browser targets get a fresh PlaybackState; that controller does not use the context.
        if (config.target == StreamSource.BROWSER) {
            PlaybackState state = new PlaybackState();
            return new BrowserElleTiaController(config, state);
        }

        // Only the application context is kept, or null when none was passed, so the controller
        // does not hold the caller's context.
        Context appContext = context != null ? context.getApplicationContext() : null;
        CastConnector connector = new CastConnector();
        return new ElleTiaController2(appContext, config, connector);
    }
}
