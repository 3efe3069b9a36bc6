package actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.selsarel.main.ui.activity.RateStarsActivity;
import com.selsarel.main.ui.activity.VDFeedbackActivity;
import com.welvelix.common.ui.MarketHost;

/**
 * The rate sheet's submit button; the target is a RateStarsBottomSheetDialogFragment. The five-star
 * choice (4) opens the app's store page, a lower one the feedback screen; the sheet then closes.
 */
public final class SubmitRateClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;

    public SubmitRateClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        RateStarsActivity.RateStarsBottomSheetDialogFragment fragment = (RateStarsActivity.RateStarsBottomSheetDialogFragment) target;
        // Nothing is chosen yet: the button is not active.
        if (fragment.selectedRate < 0) {
            return;
        }
        Context context = fragment.requireContext();
        if (fragment.selectedRate == 4) {
            MarketHost.goToMarket(context, context.getPackageName(), true);
        } else {
            context.startActivity(new Intent(context, VDFeedbackActivity.class));
        }
        // Dismissing finishes the host activity (see onDismiss).
        fragment.dismissAllowingStateLoss();
    }
}
