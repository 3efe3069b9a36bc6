/*
 * One click listener class serves four unrelated screens, chosen by the id passed at construction.
 * The target must match that id's type, or the cast throws. Any id other than 0, 1 or 2 goes to
 * the accelerate reminder fragment.
 */
package app.callbacks;

import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.dialog.ChooseDownloadLocationDialogFragment;

import com.selsarel.main.business.accelerate.AccelerateRemindActivity;
import com.selsarel.main.ui.activity.CastMediaPickActivity;

/**
 * 统一点击分发回调。
 * 根据 id 分发到不同组件的点击处理。
 */
public final class OnClickDispatcher implements View.OnClickListener {

    public final Object target;
    public final int id;

    public OnClickDispatcher(Object target, int id) {
        this.id = id;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (id) {
            case 0: // ForYouNewsFragment
                // Id 0 retries after the empty state: it hides that state, starts the spinner if
                // the layout exists, and requests page 1 with pullToRefresh false.
                ForYouNewsFragment fragment = (ForYouNewsFragment) target;
                fragment.emptyGroup.setVisibility(View.GONE);
                SwipeRefreshLayout refreshLayout = fragment.refreshLayout;
                if (refreshLayout != null) {
                    refreshLayout.setRefreshing(true);
                }
                fragment.pullToRefresh = false;
                fragment.loadNews(1, true, false);
                break;
            case 1: // CastMediaPickActivity
                CastMediaPickActivity activity = (CastMediaPickActivity) target;
                activity.onSortSelected(0);
                break;
            case 2: // ChooseDownloadLocationDialogFragment
                ChooseDownloadLocationDialogFragment dialog = (ChooseDownloadLocationDialogFragment) target;
                // Only an actual change to location 0 refreshes the check marks; clicking the
                // option that is already selected does nothing.
                int prevLocation = dialog.downloadLocation;
                dialog.downloadLocation = 0;
                if (dialog.downloadLocation != prevLocation) {
                    dialog.refreshLocationChecks();
                }
                break;
            default: // AccelerateRemindActivity.AccelerateRemindFragment
                AccelerateRemindActivity.AccelerateRemindFragment accelFragment =
                        (AccelerateRemindActivity.AccelerateRemindFragment) target;
                // The parent fragment manager receives bundle_free_accelerate under request_result
                // before the dialog is dismissed, so a listener registered on that key sees the
                // choice.
                Bundle bundle = new Bundle();
                bundle.putString("bundle_result", "bundle_free_accelerate");
                accelFragment.getParentFragmentManager().setFragmentResult("request_result", bundle);
                accelFragment.dismiss();
                break;
        }
    }
}
