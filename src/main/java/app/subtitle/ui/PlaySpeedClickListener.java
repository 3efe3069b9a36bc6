/*
 * When a tick is tapped, asks the PlaySpeedScaleView held by the adapter's SelectionCallback to
 * scroll to and select that index, unless it is already selected; nothing happens while the
 * adapter has no callback.
 */
package app.subtitle.ui;

import android.view.View;

import app.ui2.SelectionCallback;

import com.welvelix.thvideoplayer.ui.view.PlaySpeedScaleView;

public final class PlaySpeedClickListener implements View.OnClickListener {
    public final PlaySpeedAdapter adapter;
    public final int position;

    public PlaySpeedClickListener(PlaySpeedAdapter adapter, int i) {
        this.adapter = adapter;
        this.position = i;
    }

    @Override
    public final void onClick(View view) {
        SelectionCallback selectionCallback = this.adapter.scaleView;
        if (selectionCallback != null) {
            // The callback's target is cast to PlaySpeedScaleView, so it must wrap that view type.
            PlaySpeedScaleView playSpeedScaleView = (PlaySpeedScaleView) selectionCallback.target;
            int i = playSpeedScaleView.selectedIndex;
            int clickedIndex = this.position;
            if (i != clickedIndex) {
                playSpeedScaleView.recyclerView.smoothScrollToPosition(clickedIndex);
                playSpeedScaleView.selectSpeedIndex(clickedIndex);
            }
        }
    }
}
