/*
 * Serves as a cast support check, a registry event and a list value listener at once. The
 * constructor used sets kind, which alone decides what invoke does. The no-argument constructor
 * gives 0, the action constructor gives 1 and the playback constructor gives 2; none of them keeps
 * its arguments.
 */
package app.handler;

import actions.ActionSource;

import app.license.LicenseManager;

import castview.CastControlView;

import com.selsarel.application.MainApplication;

import listeners.ListenerRegistry;

import playeranalytics.PlaybackListener;
import listeners.ListenerList;
import playerdecoder.DecoderStats;

import app.logging.Logger2;

public final class CallbackDispatcher implements CastControlView.SupportChecker, ListenerRegistry.Event, ListenerList.ValueListener {
    public final int kind;

    public CallbackDispatcher() {
        this.kind = 0;
    }

    /**
     * True only when LicenseManager reports the default license.
     */
    public boolean isCastSupported() {
        final Logger2 logger = MainApplication.logger;
        return LicenseManager.getInstance().isDefaultLicensed();
    }

    @Override
    public final void invoke(final Object value) {
        // Kind 1 requires an ActionSource; kinds 0 and 2 require a PlaybackListener. In every case
        // the value is cast and null-checked, then nothing else happens.
        switch (this.kind) {
            case 1: {
                ((ActionSource)value).getClass();
                return;
            }
            default: {
                ((PlaybackListener)value).getClass();
                return;
            }
        }
    }

    public CallbackDispatcher(final ActionSource.ActionCallback actionCallback, final int i, final int i1) {
        this.kind = 1;
    }

    public CallbackDispatcher(final PlaybackListener.EventInfo eventInfo, final androidx.media3.common.a_2 mediaInfo, final DecoderStats decoderStats) {
        this.kind = 2;
    }
}
