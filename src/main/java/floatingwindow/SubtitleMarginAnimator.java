/*
 * Per-frame update listener that copies an animator's int value into the subtitle view's top
 * margin. It writes the value both to the shared layout params and to currentTopMargin, then
 * reapplies the params.
 */
package floatingwindow;

import android.animation.ValueAnimator;
import android.widget.RelativeLayout;

import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;

/**
 * Applies animated top-margin updates to the subtitle view.
 */
public final class SubtitleMarginAnimator implements ValueAnimator.AnimatorUpdateListener {
    public final SubtitleTextView subtitleView;
    public final RelativeLayout.LayoutParams layoutParams;

    public SubtitleMarginAnimator(SubtitleTextView subtitleView, RelativeLayout.LayoutParams layoutParams) {
        this.subtitleView = subtitleView;
        this.layoutParams = layoutParams;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animated value must be an Integer, as produced by ValueAnimator.ofInt; a float
        // animator would make this cast fail.
        int topMargin = (int) animation.getAnimatedValue();
        layoutParams.topMargin = topMargin;
        subtitleView.currentTopMargin = topMargin;
        subtitleView.setLayoutParams(layoutParams);
    }
}
