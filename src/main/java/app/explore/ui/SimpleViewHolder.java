/*
 * Wraps a view as a loading-footer holder and adds no behavior.
 */
package app.explore.ui;

import android.view.View;

public final class SimpleViewHolder extends AbstractNewsAdapter.LoadingFooterHolder {
    public SimpleViewHolder(View view) {
        super(view);
    }
}
