/*
 * Wraps the shared CastController singleton; connect passes the context and callback to its
 * stopPlay call.
 */
package app.player2;

import android.content.Context;

import cast.controller.CastController;

public final class CastConnector {
    public final CastController castManager = CastController.getInstance();

    public void connect(Context context, ResultCallback2<Boolean> callback) {
        castManager.stopPlay(context, callback);
    }
}
