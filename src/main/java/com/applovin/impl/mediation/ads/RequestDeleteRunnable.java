/*
 * Forwards a list of items to the local video player view's requestDelete; the switch has only a
 * default branch, so every kind runs it.
 */
package com.applovin.impl.mediation.ads;

import com.selsarel.main.ui.presenter.LocalVideoPlayerPresenter;


import java.util.ArrayList;


public final class RequestDeleteRunnable implements Runnable
{
    public final Object second;
    public final Object first;
    public final int kind;

    public RequestDeleteRunnable(final int kind, final Object first, final Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        switch (kind) {
            // Cases 0 to 2 served ad SDK owners that nothing builds it with; dropped.
            default:
                // A wrong type in first or second fails here with ClassCastException; the raw list
                // is passed on as given.
                final LocalVideoPlayerPresenter presenter = (LocalVideoPlayerPresenter)first;
                final ArrayList list = (ArrayList)second;
                // A null view drops the request.
                if (presenter.view != null) {
                    presenter.view.requestDelete(list);
                }
        }
    }
}
