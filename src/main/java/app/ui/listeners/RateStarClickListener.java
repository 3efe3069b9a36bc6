/*
 * Handles a tap on one rating star. It resets the stars, records starIndex as the chosen rate,
 * swaps the tapped view to its selected image and refreshes the feedback state.
 */
package app.ui.listeners;

import android.view.View;
import android.widget.ImageView;

import com.selsarel.main.ui.activity.RateStarsActivity;

/**
 * Star-rating dialog click listener; records the chosen star, shows its
 * selected image and refreshes the feedback state.
 */
public final class RateStarClickListener implements View.OnClickListener {
    public final RateStarsActivity.RateStarsBottomSheetDialogFragment starRater;
    public final int starIndex;

    public RateStarClickListener(RateStarsActivity.RateStarsBottomSheetDialogFragment starRater, int starIndex) {
        this.starRater = starRater;
        this.starIndex = starIndex;
    }

    @Override
    public final void onClick(View view) {
        RateStarsActivity.RateStarsBottomSheetDialogFragment starRater = this.starRater;
        starRater.updateStars();
        int index = this.starIndex;
        starRater.selectedRate = index;
        int[] drawables = starRater.selectedDrawables;
        // An index past the end of selectedDrawables still sets the rate but leaves the tapped
        // image unchanged.
        if (index < drawables.length) {
            ((ImageView) view).setImageResource(drawables[index]);
        }
        starRater.updateFeedbackState();
    }
}
