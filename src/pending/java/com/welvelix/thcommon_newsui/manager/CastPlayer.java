/*
 * Runs one of two jobs by mode: mode 0 passes the ArrayList argument to a category ListCallback's
 * onLoaded, and any other mode shows the string argument through the presenter's view. The
 * constructor takes mode last, unlike TaskDispatcher.
 */
package com.welvelix.thcommon_newsui.manager;

import com.selsarel.main.ui.presenter.SetSecurityPresenter;

import java.io.Serializable;
import java.util.ArrayList;

import security.SetSecurityView;

public final class CastPlayer implements Runnable {
    public final int mode;
    public final Object target;
    public final Serializable argument;

    public CastPlayer(Object obj, Serializable serializable, int i) {
        this.mode = i;
        this.target = obj;
        this.argument = serializable;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                ((NewsCategoryDataManager.ListCallback) this.target).onLoaded((ArrayList) this.argument);
                return;
            default:
                SetSecurityPresenter presenter = (SetSecurityPresenter) this.target;
                String str = (String) this.argument;
                SetSecurityView view = (SetSecurityView) presenter.view;
                // A presenter with a null view drops the message silently.
                if (view != null) {
                    view.showMessage(str);
                    return;
                }
                return;
        }
    }
}
