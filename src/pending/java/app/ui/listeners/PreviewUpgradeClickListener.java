package app.ui.listeners;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.billing.PurchaseHelper;
import app.upgrade.UpgradeFragment;
import com.selsarel.main.ui.activity.AppLicenseUpgradeActivity;
import com.selsarel.main.ui.activity.PreviewImageActivity;

/**
 * One listener class serves two screens; the type chosen at construction decides how target is
 * cast, so the pair must match or onClick throws ClassCastException.
 */
public final class PreviewUpgradeClickListener implements View.OnClickListener {
    // 0 toggles selection of the previewed image, any other value opens the upgrade screen
    public final int type;
    public final Object target;

    public PreviewUpgradeClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        Object obj = this.target;
        switch (i) {
            case 0:
                PreviewImageActivity previewImageActivity = (PreviewImageActivity) obj;
                PreviewImageActivity.PreviewDataSource<PreviewImageActivity.ImageItem> dataSource = previewImageActivity.dataSource;
                int i2 = previewImageActivity.currentPosition;
                // Flips the selection of the image shown now; the position is read at click time,
                // not when the listener was made.
                dataSource.setSelected(i2, !dataSource.isSelected(i2));
                previewImageActivity.updateSelectionUi();
                // Set after the view refresh so the activity knows, when it closes, that the
                // selection differs from what it started with.
                previewImageActivity.dataUpdated = true;
                return;
            default:
                UpgradeFragment upgradeFragment = (UpgradeFragment) obj;
                ValueAnimator valueAnimator = upgradeFragment.animator;
                // The animator may never have been created, so it is checked for null before
                // pausing; a stopped one is left alone.
                if (valueAnimator != null && valueAnimator.isRunning()) {
                    upgradeFragment.animator.pause();
                }
                PurchaseHelper.AdEventMarker adEventMarker = upgradeFragment.adEventMarker;
                Context requireActivity = upgradeFragment.requireActivity();
                Bundle arguments = upgradeFragment.getArguments();
                // Missing arguments or a missing key both give a null bundle rather than an
                // exception.
                Bundle bundle = arguments != null ? arguments.getBundle("purchase_event_parameters") : null;
                adEventMarker.getClass();
                Intent intent = new Intent(requireActivity, AppLicenseUpgradeActivity.class);
                requireActivity.startActivity(intent);
                return;
        }
    }
}
