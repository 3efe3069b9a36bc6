/*
 * Click handler whose behaviour is chosen by action. Action 0 runs the target as a Runnable. Any
 * other value treats the target as a CastImageActivity and moves it to the next image page.
 */
package app.guide;

import android.view.View;

import com.welvelix.common.permissionguide.view.CommonGuideBottomDialogView;
import com.welvelix.thvideoplayer.ui.activity.CastImageActivity;

import app.logging.Logger2;

public final class ClickDispatcher implements View.OnClickListener {
    public final Object target;
    public final int action;

    public ClickDispatcher(Object clickTarget, int i) {
        this.action = i;
        this.target = clickTarget;
    }

    @Override
    public final void onClick(View view) {
        int targetIndex;

        switch (action) {
            case 0:
                Runnable runnable = (Runnable) target;
                Logger2 logger = CommonGuideBottomDialogView.LOG;
                runnable.run();
                return;
            default:
                CastImageActivity activity = (CastImageActivity) target;
                int position = activity.currentIndex;
                // A missing adapter counts as zero items, so every index is out of range and the
                // click does nothing.
                int size = activity.imageAdapter == null ? 0 : activity.imageAdapter.getCount();
                if (position < 0 || position >= size) {
                    targetIndex = -1;
                } else {
                    // Example: with 3 images and currentIndex 1, next is 2 and page 2 is selected.
                    // At currentIndex 2, next is 3, which is out of range, so the last page does
                    // not wrap.
                    int next = position+1;
                    targetIndex = (next < 0 || next >= size) ? -1 : next;
                }
                if (targetIndex != -1) {
                    activity.selectPage(targetIndex);
                    return;
                }
                return;
        }
    }
}
