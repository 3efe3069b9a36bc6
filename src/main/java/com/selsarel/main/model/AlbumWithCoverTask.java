/*
 * Holds an album together with details of its cover item (title, paths, MIME type, thumbnail
 * location and URL, and two long values) and passes them between components as a Parcelable. The
 * Creator rebuilds an instance by reading fields in the same order that writeToParcel writes them.
 * The two lists must therefore change together. Every field is public, so the getters and setters
 * are just another way to reach the same state. They cover the album and cover fields but not
 * title, path, coverPath or time.
 */
package com.selsarel.main.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlbumWithCoverTask implements Parcelable {

    public Album album;
    public String title;
    public String path;
    public String coverPath;
    public long time;
    /**
     * The cover task's thumbnail, as the album list query joins it in.
     */
    public String coverThumbnailLocalPath;
    public String coverMimeType;
    public String coverThumbnailUrl;
    public long coverBeginTime;

    public static final Creator<AlbumWithCoverTask> CREATOR = new Creator<AlbumWithCoverTask>() {
        @Override
        public AlbumWithCoverTask createFromParcel(Parcel in) {
            AlbumWithCoverTask info = new AlbumWithCoverTask();
            // The album is read first with Album's class loader because writeToParcel writes it
            // first; an album written as null comes back as null.
            info.album = in.readParcelable(Album.class.getClassLoader());
            info.title = in.readString();
            info.path = in.readString();
            info.coverPath = in.readString();
            // The two longs sit at fixed places among the strings, so reading either as a string
            // would shift every later field.
            info.time = in.readLong();
            info.coverThumbnailLocalPath = in.readString();
            info.coverMimeType = in.readString();
            info.coverThumbnailUrl = in.readString();
            info.coverBeginTime = in.readLong();
            return info;
        }

        @Override
        public AlbumWithCoverTask[] newArray(int size) {
            return new AlbumWithCoverTask[size];
        }
    };

    public AlbumWithCoverTask() {
    }

    /**
     * The int argument is not used; every field stays at its default, just as with the no-argument
     * constructor.
     */
    public AlbumWithCoverTask(int ignored) {
    }

    @Override
    public final int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // Passes the caller's flags on so that the nested album is written with the same flags.
        dest.writeParcelable(this.album, flags);
        dest.writeString(this.title);
        dest.writeString(this.path);
        dest.writeString(this.coverPath);
        dest.writeLong(this.time);
        dest.writeString(this.coverThumbnailLocalPath);
        dest.writeString(this.coverMimeType);
        dest.writeString(this.coverThumbnailUrl);
        dest.writeLong(this.coverBeginTime);
    }

    public Album getAlbum() {
        return album;
    }

    public void setAlbum(Album album) {
        this.album = album;
    }

    public String getCoverThumbnailLocalPath() {
        return coverThumbnailLocalPath;
    }

    public void setCoverThumbnailLocalPath(String coverThumbnailLocalPath) {
        this.coverThumbnailLocalPath = coverThumbnailLocalPath;
    }

    public String getCoverMimeType() {
        return coverMimeType;
    }

    public void setCoverMimeType(String coverMimeType) {
        this.coverMimeType = coverMimeType;
    }

    public String getCoverThumbnailUrl() {
        return coverThumbnailUrl;
    }

    public void setCoverThumbnailUrl(String coverThumbnailUrl) {
        this.coverThumbnailUrl = coverThumbnailUrl;
    }

    public long getCoverBeginTime() {
        return coverBeginTime;
    }

    public void setCoverBeginTime(long coverBeginTime) {
        this.coverBeginTime = coverBeginTime;
    }
}
