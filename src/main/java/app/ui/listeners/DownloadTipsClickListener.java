/*
 * Sends a click to one of three actions chosen by the type code given at construction, casting the
 * shared target to match. Type 0 closes the tips activity, and type 1 asks the hosting activity
 * for storage permission. Every other value applies the second choice in a sort popup. If the type
 * does not fit the target's class, the click throws ClassCastException.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.DownloadFromAppTipsActivity;
import com.selsarel.main.ui.activity.VDBaseActivity;

import app.news.NewsActionRunnable;
import app.ui.helpers.SortPopup;
import app.ui.helpers.SortSelectListener;
import app.ui2.DownloadSearchPresenter;
import app.ui2.EmptyRunnable2;

public final class DownloadTipsClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;

    public DownloadTipsClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                DownloadFromAppTipsActivity activity = (DownloadFromAppTipsActivity) target;
                activity.finish();
                return;
            case 1:
                DownloadSearchPresenter that = (DownloadSearchPresenter) target;
                // When the presenter's activity is not a VDBaseActivity, the click does nothing.
                if (that.requireActivity() instanceof VDBaseActivity) {
                    VDBaseActivity vDBaseActivity = (VDBaseActivity) that.requireActivity();
                    EmptyRunnable2 empty = new EmptyRunnable2();
                    vDBaseActivity.permissionHelper.requestStoragePermission(new NewsActionRunnable(that, 2), empty);
                }
                return;
            default:
                SortPopup sortPopup = (SortPopup) target;
                // Option two's text and tick are passed first, then option one's. The listener
                // then receives index 1 with option two's label. The popup is dismissed even when
                // no listener is set.
                sortPopup.highlightSelection(
                        sortPopup.textTwo, sortPopup.tickTwo,
                        sortPopup.textOne, sortPopup.tickOne
                );

                String text = sortPopup.textTwo.getText().toString();
                SortSelectListener listener = sortPopup.listener;
                if (listener != null) {
                    listener.onSortSelected(1, text);
                }
                sortPopup.dismiss();
        }
    }
}
