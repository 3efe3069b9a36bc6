package app.callbacks;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selsarel.main.business.accelerate.AccelerateRemindActivity;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.view.AccelerateView;

import analytics.EventTracker;
import app.ui2.DownloadingListFragment;
import app.ui2.OwnerHolder;

/**
 * Click handler chosen by type: 0 scrolls the topics list to the top, anything else treats owner
 * as an AccelerateView.
 */
public final class ViewClickListener implements View.OnClickListener {
    public final Object owner;

    public ViewClickListener(Object obj, int i) {
        this.type = i;
        this.owner = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                MainTopicsModuleFragment topicsFragment = (MainTopicsModuleFragment) this.owner;
                EventTracker.getInstance().trackEvent("CLK_BackToTop", null);
                topicsFragment.binding.secondList.scrollToPosition(0);
                // The list scrolls before the app bar expands so the top item is fully in view.
                topicsFragment.binding.appBar.setExpanded(true, false);
                break;
            default:
                AccelerateView accelerateView = (AccelerateView) this.owner;
                OwnerHolder ownerHolder = accelerateView.ownerHolder;
                // With no owner holder the click does nothing.
                if (ownerHolder != null) {
                    Fragment downloadingListFragment = ownerHolder.owner;
                    if (accelerateView.type == AccelerateView.Type.PromoteAcceleration) {
                        AccelerateRemindActivity.start(downloadingListFragment.requireActivity());
                        break;
                    } else {
                        DownloadingListFragment.LOG.debug("--> onUpgradeClick");
                        Intent intent = new Intent(downloadingListFragment.getActivity(), AppLicenseUpgradeActivity.class);
                        downloadingListFragment.startActivity(intent);
                        break;
                    }
                }
                break;
        }
    }

    public final int type;
}
