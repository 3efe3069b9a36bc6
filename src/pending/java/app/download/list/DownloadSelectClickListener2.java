/*
 * Forwards a click on an image or video item in the download selection list to the holder's
 * durationSink, passing the item and the position captured when the listener was built; nothing
 * happens while the sink is null.
 */
package app.download.list;

import android.view.View;

import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

public final class DownloadSelectClickListener2 implements View.OnClickListener {
    public final CloudFileFragment.ImageVideoDownloadHolder host;
    public final ImageAndVideoDownloadSelectPresenter.MediaItem item;
    public final int position;

    public DownloadSelectClickListener2(CloudFileFragment.ImageVideoDownloadHolder host, ImageAndVideoDownloadSelectPresenter.MediaItem item, int position) {
        this.host = host;
        this.item = item;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        DurationSink durationSink = this.host.durationSink;
        if (durationSink != null) {
            durationSink.onItemClick(this.item, this.position);
        }
    }
}
