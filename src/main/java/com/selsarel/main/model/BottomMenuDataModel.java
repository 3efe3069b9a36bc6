/*
 * Carries one file's details from the list screens to the bottom menu and the details dialog as a
 * Parcelable. The first eight fields and the screen-filled fields that follow all cross the
 * parcel. The Parcel constructor reads them in exactly the order writeToParcel writes them, so any
 * added or moved field must be added at the same place in both. isVideo derives its answer from
 * the mime type alone.
 */
package com.selsarel.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The file a bottom menu (more actions, details) acts on: its id, path, name, mime type, web url,
 * thumbnail and formatted duration. Passed to the details dialog as a Parcelable argument.
 */
public class BottomMenuDataModel implements Parcelable {

    public long id;
    public String localPath;
    public String name;
    public String mimeType;
    public String url;
    public String thumbnailUrl;
    public String duration;
    /**
     * Has a getter but no setter, so outside this class it is set directly or through the parcel.
     */
    public int quality;

    // Fields as the list screens fill them in directly.
    public long dateAdded;
    public String path;
    public String title;
    public String album;
    public String uri;
    public String durationText;
    public String thumbnailPath;
    public String filePath;
    public String folderPath;
    public long dates;
    public String category;

    public static final Creator<BottomMenuDataModel> CREATOR = new Creator<BottomMenuDataModel>() {
        @Override
        public BottomMenuDataModel createFromParcel(Parcel in) {
            return new BottomMenuDataModel(in);
        }

        @Override
        public BottomMenuDataModel[] newArray(int size) {
            return new BottomMenuDataModel[size];
        }
    };

    public BottomMenuDataModel() {
    }

    /**
     * Reads nineteen values in writeToParcel's order: long, six strings, int, long, eight strings,
     * long, string. A mismatch in one position shifts every later field.
     */
    protected BottomMenuDataModel(Parcel in) {
        id = in.readLong();
        localPath = in.readString();
        name = in.readString();
        mimeType = in.readString();
        url = in.readString();
        thumbnailUrl = in.readString();
        duration = in.readString();
        quality = in.readInt();
        // dateAdded and dates are both read as longs at their own positions; they are separate
        // fields and must not be swapped.
        dateAdded = in.readLong();
        path = in.readString();
        title = in.readString();
        album = in.readString();
        uri = in.readString();
        durationText = in.readString();
        thumbnailPath = in.readString();
        filePath = in.readString();
        folderPath = in.readString();
        dates = in.readLong();
        category = in.readString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public int getQuality() {
        return quality;
    }

    /**
     * A file is a video when its mime type says so.
     */
    public boolean isVideo() {
        // "video/mp4" gives true, and null gives false without a NullPointerException. "Video/mp4"
        // also gives false, since startsWith compares case-sensitively.
        return mimeType != null && mimeType.startsWith("video/");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must mirror the Parcel constructor field for field, or the dialog receives shifted
        // values.
        dest.writeLong(id);
        dest.writeString(localPath);
        dest.writeString(name);
        dest.writeString(mimeType);
        dest.writeString(url);
        dest.writeString(thumbnailUrl);
        dest.writeString(duration);
        dest.writeInt(quality);
        dest.writeLong(dateAdded);
        dest.writeString(path);
        dest.writeString(title);
        dest.writeString(album);
        dest.writeString(uri);
        dest.writeString(durationText);
        dest.writeString(thumbnailPath);
        dest.writeString(filePath);
        dest.writeString(folderPath);
        dest.writeLong(dates);
        dest.writeString(category);
    }
}
