package com.applovin.impl.mediation.ads;

import com.selsarel.main.ui.presenter.LocalVideoPlayerPresenter;


import java.util.ArrayList;


public final class i_2 implements Runnable
{
    public final Object d;
    public final Object c;
    public final int b;

    public i_2(final int kind, final Object first, final Object second) {
        this.b = kind;
        this.c = first;
        this.d = second;
    }

    @Override
    public void run() {
        switch (b) {
            // Cases 0 to 2 served ad SDK owners that nothing builds it with; dropped.
            default:
                final LocalVideoPlayerPresenter presenter = (LocalVideoPlayerPresenter)c;
                final ArrayList list = (ArrayList)d;
                final app.logging.Logger2 presenterLog = LocalVideoPlayerPresenter.LOG;
                if (presenter.view != null) {
                    presenter.view.requestDelete(list);
                }
        }
    }
}
