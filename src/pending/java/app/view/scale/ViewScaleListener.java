/*
 * Keeps ChannelListFilter's scaled flag equal to whether its zoom scale is exactly 1, invalidating
 * the filter's drawable when the flag changes.
 */
package app.view.scale;

import animation.AuthStrategy;

public final class ViewScaleListener implements AuthStrategy.Callback {

    public final ChannelListFilter filter;

    public ViewScaleListener(ChannelListFilter filter) {
        this.filter = filter;
    }

    @Override
    public void onScaleChanged() {
        ChannelListFilter filter = this.filter;
        // Exact equality: a scale of 1.0001 counts as not full scale.
        boolean fullScale = filter.zoom.getScale() == 1;
        // Redraw only when the state actually flips
        if (fullScale != filter.scaled) {
            filter.scaled = fullScale;
            filter.drawable.invalidateSelf();
        }
    }
}
