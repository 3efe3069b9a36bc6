package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.selsarel.main.ui.activity.PasscodeLockActivity;
import com.selsarel.main.ui.activity.VerifyEmailActivity;
import com.selsarel.main.ui.activity.VerifySecurityQuestionActivity;
import com.welvelix.thvideoplayer.ui.view.SubtitleSearchResultSheetView;

import analytics.EventTracker;
import com.selsarel.main.business.ConfigHost;
import app.logging.Logger2;

/**
 * Kind 0 exits news view, 1 starts passcode recovery, anything else dismisses the subtitle sheet.
 */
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
                EventTracker.getInstance().trackEvent("CLK_ExitViewNews", null);
                itemNewsActivity.finish();
                return;
            }
            case 1: {
                PasscodeLockActivity passcodeLockActivity = (PasscodeLockActivity) callback;
                Logger2 logger = PasscodeLockActivity.LOG;
                passcodeLockActivity.getClass();
                String email = ConfigHost.getSafetyEmail(passcodeLockActivity);
                String securityQuestion = ConfigHost.getSecurityQuestionInfo(passcodeLockActivity);
                // A recovery email takes priority over a security question when both are set.
                if (!TextUtils.isEmpty(email)) {
                    Intent intent = new Intent(passcodeLockActivity, VerifyEmailActivity.class);
                    passcodeLockActivity.verifyEmailLauncher.launch(intent, null);
                    return;
                } else if (!TextUtils.isEmpty(securityQuestion)) {
                    Intent intent2 = new Intent(passcodeLockActivity, VerifySecurityQuestionActivity.class);
                    passcodeLockActivity.verifySecurityQuestionLauncher.launch(intent2, null);
                    return;
                } else {
                    // With neither recovery method configured, the click does nothing.
                    return;
                }
            }
            default:
                ((SubtitleSearchResultSheetView) callback).dismiss();
                return;
        }
    }
}
