/*
 * A Runnable that switches on kind b to act on target c. Kinds 0 and 1 pass c to static methods of
 * MaxAdViewImpl and Wd. Kind 2 reports ApiError 10004 to a topic list callback. Any other kind
 * calls fireStateChangeEvent on an MRAIDView.
 */
package com.applovin.impl.mediation.ads;

import com.ironsource.Wd;
import com.welvelix.thcommon_newsui.domain.presenter.NewsTopicPresenter;

import net.pubnative.lite.sdk.mraid.MRAIDView;

public final class c_2 implements Runnable
{
    public final Object c;
    public final int b;

    public c_2(final Object target, final int kind) {
        this.b = kind;
        this.c = target;
    }

    @Override
    public void run() {
        switch (b) {
            case 0:
                MaxAdViewImpl.k((MaxAdViewImpl)c);
                return;
            case 1:
                Wd.h((Wd)c);
                return;
            case 2:
                ((NewsTopicPresenter.TopicListCallback)c).onError(new error.ApiError(10004, "request topic list error."));
                return;
            default:
                ((MRAIDView)c).fireStateChangeEvent();
        }
    }
}
