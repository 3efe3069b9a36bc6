/*
 * Holds the title, artist, album, visibility flag and duration of one audio item and passes them
 * to the presenter's view through onDownloadInfo. The presenter's view is cast to CommonBaseView,
 * so it must be of that type or null.
 */
package app.music.async;

import app.logging.Logger2;
import app.audio.view.CommonBaseView;

import com.music.presenters.AudioOperationBasePresenter;

public final class AudioInfoUpdateTask implements Runnable {

    public final AudioOperationBasePresenter presenter;
    public final boolean visible;
    public final String title;
    public final String artist;
    public final String album;
    public final int duration;

    public AudioInfoUpdateTask(AudioOperationBasePresenter audioOperationBasePresenter, boolean isVisible, String titleText, String artistName, String albumName, int i) {
        presenter = audioOperationBasePresenter;
        visible = isVisible;
        title = titleText;
        artist = artistName;
        album = albumName;
        duration = i;
    }

    @Override
    public final void run() {
        Logger2 logger2 = AudioOperationBasePresenter.LOG;
        CommonBaseView presentationObject = (CommonBaseView) presenter.view;
        if (presentationObject != null && presentationObject.getContext() != null) {
            // The argument order differs from the constructor: onDownloadInfo takes title, artist,
            // visible, duration, then album.
            presentationObject.onDownloadInfo(title, artist, visible, duration, album);
        }
    }
}
