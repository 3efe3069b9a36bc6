/*
 * Title button listener that opens AppLicenseUpgradeActivity, using the fragment's activity as the
 * Intent context. The host must be a DownloadingListFragment, or the click throws
 * ClassCastException.
 */
package app.handler;

import android.content.Intent;
import android.view.View;

import app.ui2.DownloadingListFragment;

import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.logging.Logger2;

public final class UpgradeClickListener implements TitleBar.TitleButtonClickListener {
    public final Object host;

    public UpgradeClickListener(Object obj) {
        this.host = obj;
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo buttonInfo, int buttonIndex) {

        DownloadingListFragment downloadingListFragment = (DownloadingListFragment) this.host;
        Logger2 logger2 = DownloadingListFragment.LOG;
        downloadingListFragment.startActivity(new Intent(downloadingListFragment.getActivity(), AppLicenseUpgradeActivity.class));

    }
}
