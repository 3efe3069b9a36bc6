/*
 * Writes a new title into an MP3 file's tag and reports the outcome. On failure it posts a
 * DeferredUiRunnable to the presenter. On success it has the media scanner rescan the file and
 * hands completion to ScanCompletedTitleUpdater.
 */
package app.music.async;

import android.content.Context;

import com.music.presenters.AudioOperationBasePresenter;

import java.io.File;

import org.jaudiotagger.audio.AudioFileIO;
import org.jaudiotagger.audio.mp3.MP3File;
import org.jaudiotagger.tag.FieldKey;
import org.jaudiotagger.tag.Tag;
import org.jaudiotagger.tag.id3.ID3v24Tag;

import logging.LogUtils;
import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.audio2.MusicUtils;
import app.ui.DeferredUiRunnable;
import android.media.MediaScannerConnection;

public final class RenameAudioTask implements Runnable {
    public final AudioOperationBasePresenter presenter;
    public final String path;
    public final String title;
    public final Context context;

    public RenameAudioTask(AudioOperationBasePresenter presenter, String path, String title, Context context) {
        this.presenter = presenter;
        this.path = path;
        this.title = title;
        this.context = context;
    }

    @Override
    public final void run() {
        Logger2 logger = AudioOperationBasePresenter.LOG;
        boolean updateSuccess = false;
        Logger2 audioLogger = MusicUtils.LOG;
        try {
            // A file that is not an MP3File fails this cast with ClassCastException, which the
            // catch below counts as a failed update, like any read or write error.
            MP3File audioFile = (MP3File) AudioFileIO.read(new File(path));
            Tag tag = audioFile.getTag();
            // A file with no tag gets a fresh ID3v2.4 tag so the title has somewhere to go.
            if (tag == null) {
                tag = new ID3v24Tag();
                audioFile.setTag(tag);
            }
            tag.setField(FieldKey.TITLE, title);
            AudioFileIO.write(audioFile);
            updateSuccess = true;
        } catch (Exception exception) {
            audioLogger.error(null, exception);
        }
        Logger2 operationLogger = AudioOperationBasePresenter.LOG;
        LogUtils.appendAndLog(new StringBuilder("renameAudio, audioPath: ").append(path).append(", newName: ").append(title).append(", update title result: "), updateSuccess, operationLogger);
        if (!updateSuccess) {
            AppContext.post(new DeferredUiRunnable(presenter, 1));
        } else {
            // With null MIME types, the scanner infers the type from the extension. The path,
            // title and context go to the callback, which runs when scanning ends.
            MediaScannerConnection.scanFile(context, new String[]{path}, null, new ScanCompletedTitleUpdater(presenter, path, title, context));
        }
    }
}
