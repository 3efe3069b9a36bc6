package app.ui2;

import android.view.View;

import android.view.animation.Animation;

/**
 * Hides the fragment's animated view when the animation ends; start and repeat need no action.
 */
public final class ViewHideAnimationListener implements Animation.AnimationListener {

    public final BrowserFragment page;

    public ViewHideAnimationListener(BrowserFragment page) {
        this.page = page;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public final void onAnimationEnd(Animation animation) {
        // The view stops taking layout space once the hide animation finishes, not only when it
        // starts.
        page.animatedView.setVisibility(View.GONE);
    }
}
