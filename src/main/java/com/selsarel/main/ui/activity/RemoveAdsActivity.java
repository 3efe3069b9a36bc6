package com.selsarel.main.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.selsarel.main.ui.fragment.dialogfragment.RemoveAdsBottomSheetDialogFragment;
import com.welvelix.common.ui.activity.DialogFragmentActivity;

import app.logging.Logger2;
import app.mvp.base.Presenter;

/**
 * Offers to remove ads by upgrading to pro, after every fifth interstitial ad. It only hosts
 * RemoveAdsBottomSheetDialogFragment, whose upgrade button opens the licence upgrade screen and
 * whose dismissal finishes this activity. Callers check the licence before showing it.
 */
public class RemoveAdsActivity extends DialogFragmentActivity<Presenter> {
    public static final Logger2 logger = Logger2.forClass(RemoveAdsActivity.class);

    /**
     * Five minutes: the offer is not shown again sooner than this after the last one.
     */
    public static final long SHOW_INTERVAL = 300000L;

    /**
     * Wall-clock time of the last offer, 0 until one is shown in this process.
     */
    public static long lastShownTime;

    /**
     * Shows the offer unless one was shown less than SHOW_INTERVAL ago. The context may be the
     * application, so the activity starts in a new task.
     */
    public static void showIfNeeded(Context context) {
        if (lastShownTime > 0L) {
            long timeDiff = System.currentTimeMillis() - lastShownTime;
            if (timeDiff > 0 && timeDiff < SHOW_INTERVAL) {
                logger.debug("Less than the interval: " + SHOW_INTERVAL);
                return;
            }
        }
        Intent intent = new Intent(context, RemoveAdsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        lastShownTime = System.currentTimeMillis();
    }

    @Override
    public void onContentReady() {
        RemoveAdsBottomSheetDialogFragment.getInstance().showSafely(this, "RemoveAdsBottomSheetDialogFragment");
    }
}
