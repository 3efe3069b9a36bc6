/*
 * One click listener class serves several unrelated screens: the int tag fixed at construction
 * picks which action onClick runs, and target must be an instance of the class that branch casts
 * to, or the cast throws ClassCastException. Tags 0, 1 and 2 have their own branches, and every
 * other tag, negative ones included, takes the default branch, which dismisses an
 * ErrorMessageDialogFragment.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.selsarel.main.ui.activity.PlayHistoryActivity;

import java.util.HashMap;

import analytics.EventTracker;
import app.dialog.ErrorMessageDialogFragment;
import app.download.list.DownloadedVideoAdapter;
import app.logging.Logger2;

public final class TaggedClickListener implements View.OnClickListener {
    public final int tag;
    public final Object target;

    public TaggedClickListener(Object target, int tag) {
        this.tag = tag;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (tag) {
            case 0:
                MainTopicsModuleFragment presenter = (MainTopicsModuleFragment) target;
                Logger2 logger = MainTopicsModuleFragment.logger;
                // The click event is recorded with the currently selected topic codes before
                // followSelectedTopics runs.
                HashMap<String, Object> params = new HashMap<>();
                params.put("type", presenter.selectedTopicCodes);
                EventTracker.getInstance().trackEvent("CLK_FirstAddTopics", params);
                presenter.followSelectedTopics();
                break;
            case 1:
                ((DirectBrowserDownloadManagerActivity) target).finish();
                break;
            case 2:
                DownloadedVideoAdapter adapter = (DownloadedVideoAdapter) target;
                Intent intent = new Intent(adapter.context, PlayHistoryActivity.class);
                // compactMode is passed as the int extra is_in_vault: 1 when true, 0 when false.
                intent.putExtra("is_in_vault", adapter.compactMode ? 1 : 0);
                adapter.context.startActivity(intent);
                break;
            default:
                ((ErrorMessageDialogFragment) target).dismiss();
                break;
        }
    }
}
