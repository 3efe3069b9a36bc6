/*
 * Click handler for one thumbnail in the cast image list. It keeps the adapter and the position it
 * was bound to, and on a click it asks the adapter's outer activity to select that page.
 */
package app.iptv.ui;

import android.view.View;

import com.welvelix.thvideoplayer.ui.activity.CastImageActivity;

import app.logging.Logger2;

public final class CastImageClickListener implements View.OnClickListener {
    public final CastImageActivity.ThumbnailAdapter adapter;
    public final int position;

    public CastImageClickListener(CastImageActivity.ThumbnailAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        CastImageActivity activity = this.adapter.outer;
        Logger2 log = CastImageActivity.LOG;
        activity.selectPage(this.position);
    }
}
