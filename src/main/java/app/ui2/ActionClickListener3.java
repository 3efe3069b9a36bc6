/*
 * Click listener whose type picks the action: 0 treats target as a MoreOptionsFragment, and any
 * other value treats it as a CountDownProgressButton.
 */
package app.ui2;

import android.view.View;

import com.velvotra.director.bench.fullscreennative.ui.view.CountDownProgressButton;

import app.ads.listener.CountDownFinishListener;

public final class ActionClickListener3 implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ActionClickListener3(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MoreOptionsFragment self = (MoreOptionsFragment) this.target;
                // When the sheet is hosted in an AllLocalVideoListFragment, the click is forwarded
                // to that parent's move-out-of-vault row before the sheet closes; otherwise the
                // sheet only closes.
                if (self.getParentFragment() instanceof AllLocalVideoListFragment) {
                    ((AllLocalVideoListFragment) self.getParentFragment()).moveOutOfVaultLayout.performClick();
                }
                self.dismiss();
                return;
            default:
                CountDownProgressButton button = (CountDownProgressButton) this.target;
                // A click before the countdown finishes does nothing. Afterwards the button's
                // callback is cast to CountDownFinishListener and its activity is finished.
                if (button.finished) {
                    CountDownProgressButton.Callback callback = button.callback;
                    if (callback != null) {
                        ((CountDownFinishListener) callback).activity.finish();
                    }
                }
                return;
        }
    }
}
