package com.applovin.impl.mediation.ads;

import com.ironsource.Xa;
import com.moloco.sdk.internal.unity_bridge.MolocoUnityLoadCallback;
import com.selsarel.main.ui.presenter.LocalVideoPlayerPresenter;
import com.unity3d.mediation.LevelPlayAdError;

import app.mvp.base.BasePresenter;

import java.util.ArrayList;

import app.iptv.player.IptvPlayerViewModel;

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
            case 0:
                MaxFullscreenAdImpl.c((MaxFullscreenAdImpl)c, (String)d);
                return;
            case 1:
                Xa.d((Xa)c, (LevelPlayAdError)d);
                return;
            case 2:
                ((MolocoUnityLoadCallback)c).onAdLoadSuccess((String)d);
                return;
            default:
                final BasePresenter presenter = (LocalVideoPlayerPresenter)c;
                final ArrayList list = (ArrayList)d;
                final app.logging.Logger2 presenterLog = LocalVideoPlayerPresenter.LOG;
                ((IptvPlayerViewModel)presenter.view).showVideoList(list);
        }
    }
}
