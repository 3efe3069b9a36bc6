package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.PreviewImageActivity;

/**
 * One listener class serves two screens; the type chosen at construction decides how target is
 * cast, so the pair must match or onClick throws ClassCastException.
 */
public final class PreviewUpgradeClickListener implements View.OnClickListener {
    // 0 toggles selection of the previewed image, any other value opens the upgrade screen
    public final int type;
    public final Object target;

    public PreviewUpgradeClickListener(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        Object targetObject = this.target;
        switch (i) {
            case 0:
                PreviewImageActivity previewImageActivity = (PreviewImageActivity) targetObject;
                PreviewImageActivity.PreviewDataSource<PreviewImageActivity.ImageItem> dataSource = previewImageActivity.dataSource;
                int position = previewImageActivity.currentPosition;
                // Flips the selection of the image shown now; the position is read at click time,
                // not when the listener was made.
                dataSource.setSelected(position, !dataSource.isSelected(position));
                previewImageActivity.updateSelectionUi();
                // Set after the view refresh so the activity knows, when it closes, that the
                // selection differs from what it started with.
                previewImageActivity.dataUpdated = true;
                return;
            // kind 1+ is built nowhere; it named UpgradeFragment.animator/adEventMarker and PurchaseHelper.AdEventMarker of another version
        }
    }
}
