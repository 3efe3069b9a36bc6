/*
 * Dispatches a click by taskType. Type 0 triggers a TopicFollowingActivity's back-press callback,
 * type 1 leaves edit mode in BookmarksActivity, and any other value closes a CastErrorDialog.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.selsarel.main.ui.activity.BookmarksActivity;

import player.dialog.CastErrorDialog;

public final class ClickDispatcher implements View.OnClickListener {
    public final int taskType;
    public final Object target;

    public ClickDispatcher(Object target, int taskType) {
        this.taskType = taskType;
        this.target = target;
    }

    public void onClick(View v) {
        switch (taskType) {
            case 0:
                ((TopicFollowingActivity) this.target).backPressedCallback.handleOnBackPressed();
                return;
            case 1:
                ((BookmarksActivity) this.target).setEditMode(false);
                return;
            default:
                CastErrorDialog inst = (CastErrorDialog) this.target;
                inst.dismiss();
                // After dismissing, the dialog reports the exit choice to its parent fragment
                // manager under the "cast_error" key, with click_event set to "exit". Listeners
                // registered for that key receive it.
                Bundle result = new Bundle();
                result.putString("click_event", "exit");
                inst.getParentFragmentManager().setFragmentResult("cast_error", result);
                return;
        }
    }
}
