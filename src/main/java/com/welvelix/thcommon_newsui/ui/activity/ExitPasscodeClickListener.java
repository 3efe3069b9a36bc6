/*
 * Click listener holding a KeyEvent.Callback target, a type that both activities and views
 * implement, and casting it per kind: 0 logs an exit analytics event and closes the item news
 * activity, 1 hands off to the passcode lock screen's forgot-passcode handling, and any other
 * value dismisses a subtitle search result sheet.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.KeyEvent;
import android.view.View;

import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;

import analytics.EventTracker;
import app.logging.Logger2;

public final class ExitPasscodeClickListener implements View.OnClickListener {
    public final int kind;
    public final KeyEvent.Callback target;

    public ExitPasscodeClickListener(KeyEvent.Callback callback, int kind) {
        this.kind = kind;
        this.target = callback;
    }

    @Override
    public final void onClick(View view) {
        int kind = this.kind;
        KeyEvent.Callback callback = this.target;
        switch (kind) {
            case 0: {
                ItemNewsActivity itemNewsActivity = (ItemNewsActivity) callback;
                Logger2 logger2 = ItemNewsActivity.LOG;
                itemNewsActivity.getClass();
                // The exit event is tracked with no extra parameters, and only then is the
                // activity finished.
                EventTracker.getInstance().trackEvent("CLK_ExitViewNews", null);
                itemNewsActivity.finish();
                return;
            }
            case 1: {
                // Only kind 1 reaches this cast, so the target must be the passcode lock activity
                // here.
                PasscodeLockActivity passcodeLockActivity = (PasscodeLockActivity) callback;
                // A recovery email takes priority over a security question when both are set;
                // with neither configured the click does nothing (PasscodeLockActivity.forgotOnClick).
                passcodeLockActivity.forgotOnClick();
                return;
            }
            default:
                ((SubtitleSearchResultSheetView) callback).dismiss();
                return;
        }
    }
}
