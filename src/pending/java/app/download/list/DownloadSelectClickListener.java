/*
 * Reports the choice of one download candidate, with the position captured at construction, to the
 * owning holder's sink.
 */
package app.download.list;

import android.view.View;

import com.selsarel.main.ui.presenter.ImageAndVideoDownloadSelectPresenter;

public final class DownloadSelectClickListener implements View.OnClickListener {

    public final ImageVideoDownloadAdapter.ImageVideoDownloadHolder owner;
    public final ImageAndVideoDownloadSelectPresenter.DownloadCandidate item;
    public final int position;

    public DownloadSelectClickListener(ImageVideoDownloadAdapter.ImageVideoDownloadHolder owner, ImageAndVideoDownloadSelectPresenter.DownloadCandidate item, int position) {
        this.owner = owner;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The sink is read at click time; when it is null the click does nothing.
        DurationSink sink = owner.durationSink;
        if (sink != null) {
            sink.onItemSelected(item, this.position);
        }

    }
}
