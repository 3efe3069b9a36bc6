/*
 * Relays a play-state flag to CastImagePresenter by posting a CastImageStateRunnable on its
 * mainHandler2, so the update runs on the main thread whichever thread calls it; posts still
 * pending at onDetach are dropped.
 */
package com.welvelix.thvideoplayer.ui.presenter;

import cast.tasks.CastImageStateRunnable;

public final class ProgressCallback {

    public final CastImagePresenter presenter;

    public ProgressCallback(CastImagePresenter presenter) {
        this.presenter = presenter;
    }

    public final void notifyPlayState(final boolean playing) {
        presenter.mainHandler2.post(new CastImageStateRunnable(this, playing));
    }
}
