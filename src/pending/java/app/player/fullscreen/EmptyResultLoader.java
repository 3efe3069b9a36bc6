/*
 * ResultLoader subclass whose onResultsLoaded does nothing, so every loaded result list is
 * discarded.
 */
package app.player.fullscreen;

import android.content.Context;

import java.util.ArrayList;

import loader.ResultLoader;

public final class EmptyResultLoader extends ResultLoader {
    @Override
    public void onResultsLoaded(ArrayList arrayList) {
    }

    public EmptyResultLoader(Context context) {
        super(context);
    }
}
