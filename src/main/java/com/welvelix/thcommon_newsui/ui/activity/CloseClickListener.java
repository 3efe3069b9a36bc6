/*
 * Click listener with two close actions chosen by kind, each casting the stored target to the type
 * that action needs.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;


import event.ExitNewsEvent;
import org.greenrobot.eventbus.EventBus;
import app.logging.Logger2;
import floatingwindow.WebSheet;

/**
 * Kind 0 exits the news item, anything else dismisses the web sheet.
 */
public final class CloseClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    public CloseClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0: {
                ItemNewsActivity itemNewsActivity = (ItemNewsActivity) target;
                Logger2 logger2 = ItemNewsActivity.LOG;
                itemNewsActivity.getClass();
                // The exit event goes out on the default EventBus before the item activity
                // finishes, so subscribers learn of the exit while it is closing.
                EventBus.getDefault().post(new ExitNewsEvent());
                itemNewsActivity.finish();
                return;
            }
            default:
                // A web sheet whose cancelable flag is false ignores the click and stays open.
                if (((WebSheet) target).cancelable) ((WebSheet) target).dismiss();
                return;
        }
    }
}
