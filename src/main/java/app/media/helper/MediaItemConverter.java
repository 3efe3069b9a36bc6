/*
 * Converts media lists between cache records and MediaUriInfo items. Audio VideoRecords and video
 * MediaEntry objects become MediaUriInfo values that carry a MediaStore external content URI, and
 * toFileItems turns MediaUriInfo values back into VideoRecords. Each method walks its input once,
 * keeps its order and returns a new list presized to the input size. An element of another type
 * throws ClassCastException.
 */
package app.media.helper;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.media.MediaEntry;
import app.media.MediaUriInfo;
import cache.VideoRecord;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MediaItemConverter {

    @NonNull
    public static ArrayList toAudioItems(@NonNull List list) {
        ArrayList r = new ArrayList(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            VideoRecord record = (VideoRecord) it.next();
            long id = record.fileSize;
            // The record's fileSize value is the id appended to the audio content URI; for id 42
            // the URI ends in /42.
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
            
            // Without a title, fall back to the file name of the path
            String title = record.title;
            if (title == null) {
                String path = record.filePath;
                if (path != null) {
                    // For "/storage/Music/song.mp3" the text after the last separator, "song.mp3",
                    // becomes the title; a path with no separator is used whole.
                    int separatorIndex = path.lastIndexOf(File.separatorChar);
                    if (separatorIndex >= 0) {
                        title = path.substring(separatorIndex + 1);
                    } else {
                        title = path;
                    }
                } else {
                    title = "";
                }
            }

            String codec = record.codec;
            // TextUtils.isEmpty is true for both null and "", so either one gets the generic audio
            // type.
            if (TextUtils.isEmpty(codec)) {
                codec = "audio/*";
            }

            MediaUriInfo item = new MediaUriInfo(
                    id,
                    contentUri,
                    record.filePath,
                    title,
                    record.mimeType,
                    codec,
                    record.width,
                    record.duration
            );
            r.add(item);
        }
        return r;
    }

    @NonNull
    public static ArrayList toVideoItems(@NonNull List list) {
        ArrayList r = new ArrayList(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            MediaEntry entry = (MediaEntry) it.next();
            // Here dateAdded is the id appended to the video content URI.
            long id = entry.dateAdded;
            Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

            String title;
            // A non-empty album wins; otherwise the same file-name fallback as for audio applies,
            // and a null path gives "".
            if (!TextUtils.isEmpty(entry.album)) {
                title = entry.album;
            } else {
                String path = entry.path;
                if (path != null) {
                    int separatorIndex = path.lastIndexOf(File.separatorChar);
                    if (separatorIndex >= 0) {
                        title = path.substring(separatorIndex + 1);
                    } else {
                        title = path;
                    }
                } else {
                    title = "";
                }
            }

            String codec;
            if (!TextUtils.isEmpty(entry.uri)) {
                codec = entry.uri;
            } else {
                codec = "video/*";
            }

            MediaUriInfo item = new MediaUriInfo(
                    id,
                    contentUri,
                    entry.path,
                    title,
                    null,
                    codec,
                    entry.duration,
                    entry.size
            );
            r.add(item);
        }
        return r;
    }

    @NonNull
    public static ArrayList toFileItems(@NonNull ArrayList list) {
        ArrayList r = new ArrayList(list.size());
        Iterator it = list.iterator();
        while (it.hasNext()) {
            MediaUriInfo info = (MediaUriInfo) it.next();
            // Copies six fields of each MediaUriInfo into a fresh VideoRecord; duration is cast to
            // int before it is stored in width, which keeps only its low 32 bits.
            VideoRecord record = new VideoRecord();

            record.fileSize = info.timestamp;
            record.filePath = info.label;
            record.title = info.subtitle;
            record.mimeType = info.details;
            record.codec = info.extra;
            record.width = (int) info.duration;

            r.add(record);
        }
        return r;
    }
}
