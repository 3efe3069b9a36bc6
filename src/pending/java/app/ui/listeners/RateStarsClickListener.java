package app.ui.listeners;

import android.view.View;

import com.inmobi.media.ie_2;
import com.selsarel.main.ui.activity.RateStarsActivity;

import java.lang.reflect.Array;

import app.logging.Logger2;
import app.downloadlist.SelectableAdapter;
import app.ui2.DownloadingListFragment;
import app.view.callback.DownloadingPresenter;
import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * type 0 expects a RateStarsBottomSheetDialogFragment, 1 an ie_2, any other value a
 * DownloadingListFragment.
 */
public final class RateStarsClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;

    public RateStarsClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                RateStarsActivity.RateStarsBottomSheetDialogFragment rateStarsBottomSheetDialogFragment
                        = (RateStarsActivity.RateStarsBottomSheetDialogFragment) target;
                rateStarsBottomSheetDialogFragment.updateStars();
                // 4 goes with the five-star animation loaded below.
                rateStarsBottomSheetDialogFragment.selectedRate = 4;
                // Asset folder is set before the animation so its images resolve from
                // fiveStarSelect/.
                rateStarsBottomSheetDialogFragment.animationView.setImageAssetsFolder("fiveStarSelect/");
                rateStarsBottomSheetDialogFragment.animationView.setAnimation(R.raw.five_star_select);
                rateStarsBottomSheetDialogFragment.animationView.playAnimation();
                rateStarsBottomSheetDialogFragment.updateFeedbackState();
                return;
            case 1:
                ie_2.a((ie_2) target, view);
                return;
            default:
                DownloadingListFragment downloadingListFragment = (DownloadingListFragment) target;
                Logger2 logger2 = DownloadingListFragment.LOG;
                DownloadingPresenter updateFlag = downloadingListFragment.presenterDelegate.getPresenter();
                SelectableAdapter selectableAdapter = downloadingListFragment.downloadingAdapter;
                Class<?> cls = Long.class;

                // A zero-length array lets toArray allocate a Long[] of the right size.
                Object[] array = (Object[]) Array.newInstance(cls, 0);
                Long[] selectedIds = (Long[]) selectableAdapter.selectedItems.toArray(array);


                long[] ids = new long[selectedIds.length];
                for (int i = 0; i < selectedIds.length; i++) {
                    // Unboxing: a null id in the selection throws NullPointerException.
                    ids[i] = selectedIds[i];
                }
                updateFlag.handleSelectedTasks(ids);
                // Leaves edit mode only after the ids are handed to the presenter.
                downloadingListFragment.setEditMode(false);
        }
    }
}
