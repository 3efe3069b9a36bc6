/*
 * Click handler for two kinds of target, chosen by the type code. Code 0 is the report row of the
 * share dialog: it opens a report dialog on the news tab using the dialog's item pair, or
 * refreshes playback state when the tab can't show a fragment, and then dismisses the share
 * dialog. Any other code treats the target as an Activity and finishes it.
 */
package newsdialog;

import android.os.Bundle;
import android.view.View;

import com.welvelix.thcommon_newsui.model.NewsDialogContentInfo;
import com.welvelix.thcommon_newsui.ui.dialog.NewsReportDialogFragment;

import app.ui2.DialogDismissListener2;
import app.ui2.DialogResultCallback;
import app.ui2.NewsTabFragment;

import news.holder.VideoNewsState;

import stacktrace.Pair2;

public final class DialogClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public DialogClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        // The target must match the code; a mismatched pair fails with ClassCastException at the
        // cast.
        switch (type) {
            case 0:
                ShareDialogFragment shareDialogFragment = (ShareDialogFragment) target;
                Pair2 pair2 = shareDialogFragment.itemData;
                if (pair2 != null) {
                    NewsTabFragment newsTabFragment = (NewsTabFragment) pair2.fallback;
                    newsTabFragment.initialized = true;
                    VideoNewsState videoNewsState = (VideoNewsState) pair2.trimmers;
                    // Showing a dialog needs an attached fragment and a child manager that hasn't
                    // saved state, since committing after a state save throws; otherwise only the
                    // playback state is refreshed.
                    if (newsTabFragment.getActivity() != null && !newsTabFragment.getChildFragmentManager().isStateSaved()) {
                        NewsDialogContentInfo contentInfo = NewsTabFragment.createDialogContent(videoNewsState);
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("arg_content_info", contentInfo);
                        NewsReportDialogFragment newsReportDialogFragment = new NewsReportDialogFragment();
                        newsReportDialogFragment.setArguments(bundle);
                        newsReportDialogFragment.listener = new DialogResultCallback(newsTabFragment, videoNewsState);
                        newsReportDialogFragment.dismissListener = new DialogDismissListener2(newsTabFragment, videoNewsState);
                        newsReportDialogFragment.show(newsTabFragment.getChildFragmentManager(), NewsReportDialogFragment.class.getSimpleName());
                    } else {
                        newsTabFragment.refreshPlayingState(videoNewsState);
                    }
                }
                // Runs even when itemData is null; the state-loss variant does not throw if state
                // has already been saved.
                shareDialogFragment.dismissAllowingStateLoss();
                break;
            default:
                // The app config debug screen's close button; only Activity.finish is needed.
                android.app.Activity appConfigDebugActivity = (android.app.Activity) target;
                appConfigDebugActivity.finish();
                break;
        }
    }
}
