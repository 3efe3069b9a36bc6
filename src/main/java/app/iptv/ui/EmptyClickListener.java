/*
 * Click listener whose onClick only reads CastHelpActivity's logger field; a click changes no
 * state and starts nothing.
 */
package app.iptv.ui;

import android.view.View;

import com.welvelix.thvideoplayer.ui.activity.CastHelpActivity;

import app.logging.Logger2;

public final class EmptyClickListener implements View.OnClickListener {
    public EmptyClickListener() {
    }

    @Override
    public final void onClick(View v) {
        Logger2 logger = CastHelpActivity.logger;
    }
}
