/*
 * Handles a click in one of two ways, chosen by the integer code. With code 0 the target is a
 * Function1, and it is passed together with the clicked view to dh_2.f. With any other code the
 * target is a ControlsAnimator, which records the interaction and may start an overflow animation.
 */
package app.callbacks2;

import android.view.View;

import com.inmobi.media.dh_2;
import com.ironsource.adqualitysdk.sdk.R;

import controls.ControlsAnimator;

public final class ClickHandler implements View.OnClickListener {
    public final int ClubBannerOnClickEnable;
    public final Object target;

    public ClickHandler(Object obj, int i) {
        this.ClubBannerOnClickEnable = i;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.ClubBannerOnClickEnable) {
            case 0:
                dh_2.f((kotlin.jvm.functions.Function1) this.target, view);
                return;
            default:
                ControlsAnimator controlsAnimator = (ControlsAnimator) this.target;
                controlsAnimator.onUserInteraction();
                // Only the two overflow ids start an animator. A click on any other view still
                // counts as user interaction but does nothing more.
                if (view.getId() == R.id.exo_overflow_show) {
                    controlsAnimator.showOverflowAnimator.start();
                    return;
                } else if (view.getId() == R.id.exo_overflow_hide) {
                    controlsAnimator.hideOverflowAnimator.start();
                    return;
                }
                return;
        }
    }
}
