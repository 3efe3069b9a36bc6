/*
 * Routes a click to one of five unrelated actions by action code. It can finish a
 * VideoNewsDetailActivity, open NewsSourceActivity from a FollowNewsFragment, show the
 * more-options sheet over AllLocalVideoListFragment, toggle an ExitConfirmDialog's clear-all-tabs
 * checkbox, or apply the medium-hall reverb. The target must be of the type its branch casts to.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.welvelix.thvideoplayer.model.ReverbMode;
import app.dialog.ExitConfirmDialog;
import app.ui2.AllLocalVideoListFragment;
import app.ui2.MoreOptionsFragment;
import app.callbacks.FollowNewsFragment;
import app.logging.Logger2;
import player.dialog.ReverbSelectorPopup;

public final class MoreOptionsClickListener implements View.OnClickListener {
    public final int action;
    public final Object target;

    public MoreOptionsClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                Activity activity = (VideoNewsDetailActivity) this.target;
                Logger2 logger2 = VideoNewsDetailActivity.LOG;
                activity.finish();
                return;
            }
            case 1: {
                FollowNewsFragment fragment = (FollowNewsFragment) this.target;
                Logger2 logger2 = FollowNewsFragment.LOG;
                fragment.startActivity(new Intent(fragment.context, NewsSourceActivity.class));
                return;
            }
            case 2: {
                AllLocalVideoListFragment fragment = (AllLocalVideoListFragment) this.target;
                Logger2 logger2 = AllLocalVideoListFragment.LOG;
                new MoreOptionsFragment().showSafely(fragment, "MoreOptionsBottomSheetFragment");
                return;
            }
            case 3:
                ((ExitConfirmDialog) this.target).clearAllTabsCheckBox.performClick();
                return;
            // Every action code other than 0 to 3 lands here, so the target must then be a
            // ReverbSelectorPopup.
            default:
                ((ReverbSelectorPopup) this.target).applyRoomType(ReverbMode.MEDIUM_HALL);
                return;
        }
    }
}
