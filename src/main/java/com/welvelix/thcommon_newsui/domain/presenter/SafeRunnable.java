/*
 * Wraps another Runnable so that any Throwable it throws, errors included, is logged through
 * NewsSearchPresenter's logger instead of leaving run.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

public final class SafeRunnable implements Runnable {
    public final Runnable delegate;

    public SafeRunnable(final Runnable delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void run() {
        try {
            this.delegate.run();
        }
        catch (Throwable t) {
            NewsSearchPresenter.LOG.error("worker task crashed.", t);
        }
    }
}
