package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.RateStarsActivity;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * The rate dialog's five-star animation click; the target is a RateStarsBottomSheetDialogFragment.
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
            default:
                // Only type 0 is created. (An InMobi SDK half and an older downloading-list batch
                // action, merged in as other types, are created nowhere: dropped.)
        }
    }
}
