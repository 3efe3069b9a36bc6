/*
 * Type-coded click listener. Type 0 starts the activity class registered as the info route in
 * AppRouter from NewsSummaryActivity, type 1 toggles select-all in ImportAudioActivity, and any
 * other type has the parent DownloadedListFragment of a MoreSingleFragment show a delete dialog
 * for that fragment's download task.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.news.AppRouter;
import app.ui2.DialogCallbackWrapper;
import app.ui2.DownloadedListFragment;
import app.ui2.MoreSingleFragment;

import com.music.components.activities.ImportAudioActivity;
import com.selsarel.main.business.download.model.DownloadTaskData;

import com.selsarel.common.util.FileOperationHelper;

public final class ToolbarClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ToolbarClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        final int type = this.type; Object target = this.target;
        switch (type) {
            case 0:
                {
                    Context context = (NewsSummaryActivity) target;
                    Class activityClass = AppRouter.Singleton.instance.routes.info.activityClass;
                    // When no activity class is registered for this route, nothing starts.
                    if (activityClass != null) {
                        context.startActivity(new Intent(context, activityClass));
                    }
                    break;
                }
            case 1:
                {
                    ImportAudioActivity activity = (ImportAudioActivity) target;
                    activity.toggleSelectAll();
                    break;
                }
            default:
                {
                    MoreSingleFragment fragment = (MoreSingleFragment) target;

                    // With no parent fragment the click breaks out without dismissing, so the menu
                    // stays open.
                    if (fragment.getParentFragment() == null) {

                        break;
                    }
                    DownloadTaskData task = fragment.downloadTask;
                    // The cast assumes the parent is a DownloadedListFragment; any other parent
                    // type throws here.
                    DownloadedListFragment parent = (DownloadedListFragment) fragment.getParentFragment();
                    // The wrapper gets the menu fragment, its task and the parent, so the dialog's
                    // result can act on that task.
                    DialogCallbackWrapper callback = new DialogCallbackWrapper(fragment, task, parent);
                    FileOperationHelper.showDeleteDialog(parent, callback);

                    // The menu is dismissed only after the delete dialog has been shown.
                    fragment.dismiss();
                    break;
                }
        }
    }
}
