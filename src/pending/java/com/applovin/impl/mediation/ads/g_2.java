/*
 * A Runnable that switches on kind b and acts on target c. Kind 0 passes c to a static
 * MaxAdViewImpl method, kind 1 reports ApiError 10005 to a topic list callback, and any other
 * value calls runIfAttached on a DetachSafeRunner.
 */
package com.applovin.impl.mediation.ads;

import com.welvelix.thcommon_newsui.domain.presenter.NewsTopicPresenter;

public final class g_2 implements Runnable
{
    public final int b;
    public final Object c;

    public g_2(final Object target, final int kind) {
        this.b = kind;
        this.c = target;
    }

    @Override
    public void run() {
        switch (b) {
            case 0:
                MaxAdViewImpl.n((MaxAdViewImpl)c);
                return;
            case 1:
                ((NewsTopicPresenter.TopicListCallback)c).onError(new error.ApiError(10005, "topic list json is null."));
                return;
            default:
                ((app.update.DetachSafeRunner)c).runIfAttached();
        }
    }
}
