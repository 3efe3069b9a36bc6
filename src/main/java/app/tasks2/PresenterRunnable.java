/*
 * A Runnable whose kind selects one of three ways to deliver data to target: kind 0 sends a For
 * You response to onUpdated with true and false, kind 1 sends a video page to onLoaded, and any
 * other kind shows a list of items in a presenter's view. The casts rely on the constructor
 * receiving the target and data types that match the kind.
 */
package app.tasks2;

import com.selsarel.main.ui.presenter.BaseLocalBottomMenuPresenter;
import com.welvelix.thcommon_newsui.domain.presenter.VideoNewsListener;

import java.util.ArrayList;
import java.util.List;

import app.view.callback.HostView;

import app.callback2.ForYouNewsCallback;

import news.model.ForYouNewsResponse;
import news.model.VideoNewsPageData;

public final class PresenterRunnable implements Runnable {

    public final int kind;

    public final Object target;

    public final Object data;

    public PresenterRunnable(final int kind, final Object target, final Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                ((ForYouNewsCallback) target).onUpdated((ForYouNewsResponse) data, true, false);
                break;
            case 1:
                ((VideoNewsListener) target).onLoaded((VideoNewsPageData) data);
                break;
            default:
                final BaseLocalBottomMenuPresenter presenter = (BaseLocalBottomMenuPresenter) target;
                final List items = (List) data;

                final HostView baseView = (HostView) presenter.view;
                // When the presenter's view is gone or has no context, the items are dropped.
                if (baseView == null || baseView.getContext() == null) {
                    break;
                }

                // A new ArrayList copies the item references, so the view holds its own list
                // rather than the one passed in.
                baseView.showItems(new ArrayList(items));
                break;
        }
    }
}
