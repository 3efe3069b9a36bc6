/*
 * Posted task whose work is picked by kind: 0 slides a BaseBottomSheetView up into place and fades
 * it in, and any other kind tells an AudioOperationBasePresenter's view that loading has started.
 * secondaryData must be the type its kind expects.
 */
package app.ui;

import com.music.presenters.AudioOperationBasePresenter;

import app.audio.view.CommonBaseView;
import app.logging.Logger2;

public final class DeferredUiRunnable implements Runnable {
    public final int kind;
    public final Object secondaryData;

    public DeferredUiRunnable(Object secondaryData, int kind) {
        this.kind = kind;
        this.secondaryData = secondaryData;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                BaseBottomSheetView baseBottomSheetView = (BaseBottomSheetView) this.secondaryData;
                int i = BaseBottomSheetView.DEFAULT_STATE;
                // Starting one full height below the resting spot, the point hide animates to,
                // makes the 200 ms animation slide the sheet up to 0.
                baseBottomSheetView.setTranslationY((float) baseBottomSheetView.getHeight());
                baseBottomSheetView.animate().translationY(0.0f).alpha(1.0f).setDuration(200).start();
                return;
            default:
                AudioOperationBasePresenter audioOperationBasePresenter = (AudioOperationBasePresenter) this.secondaryData;
                Logger2 logger = AudioOperationBasePresenter.LOG;
                CommonBaseView operationView = (CommonBaseView) audioOperationBasePresenter.view;
                // Skipped when the view is gone or has no context.
                if (operationView != null && operationView.getContext() != null) {
                    // A failed rename: the view reports it (onLoadStart shows the rename failure).
                    operationView.onLoadStart();
                }
        }
    }
}
