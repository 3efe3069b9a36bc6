/*
 * Looks up the name of a download task's album in DownloadDatabase and shows it in the owning
 * FileDetailsFragment's album text view. Nothing is shown for a null task, for an albumId of zero
 * or less, or for an id with no stored album.
 */
package app.ui2;

import android.content.Context;
import android.widget.TextView;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.model.Album;

import app.media.helper.DownloadDatabase;

public final class AlbumTitleLoader implements Runnable {
    public final FileDetailsFragment owner;
    public final DownloadTaskData taskData;
    public final Context context;

    public AlbumTitleLoader(FileDetailsFragment owner, DownloadTaskData taskData, Context context) {
        this.owner = owner;
        this.taskData = taskData;
        this.context = context;
    }

    @Override
    public final void run() {
        FileDetailsFragment owner = this.owner;
        if (taskData != null) {
            long albumId = taskData.albumId;
            if (albumId > 0L) {
                DownloadDatabase database = DownloadDatabase.getInstance(context);
                // The lookup runs on the calling thread, and null means no album has this id.
                Album album = database.getAlbumById(albumId);
                if (album != null) {
                    String name = album.name;
                    // The text is set only while the fragment is still attached, and on the main
                    // thread through the view, since this runs on a worker thread.
                    if (!owner.isDetached()) {
                        TextView albumView = owner.albumView;
                        // The name and the view are captured before posting, so the text set later
                        // is the value read here.
                        albumView.post(() -> albumView.setText(name));
                    }
                }
            }
        }
    }
}
