/*
 * Moves a play-history record between components as a Parcelable. The Creator reads twelve values
 * in exactly the order writeToParcel writes them, mixing longs, ints and strings, so adding or
 * moving a field means editing both methods together. All fields are public. The accessors cover
 * only some of them, and id has a setter but no getter.
 */
package com.selsarel.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * One play-history entry: id, URL, title, last visit, playback position, duration and visit count;
 * for a played file also its path, name, MediaStore id, last play time and whether it is in the vault.
 */
public class PlayHistoryInfo implements Parcelable {

    public long id;
    public String url;
    public String title;
    public long visitTime;
    public long position;
    public long duration;
    public int visitCount;
    public String path;
    public String name;
    public long mediaStoreId;
    public long lastVisitTime;
    /** 1 when the played file is in the vault, else 0. */
    public int isInVault;

    public static final Parcelable.Creator<PlayHistoryInfo> CREATOR = new Parcelable.Creator<PlayHistoryInfo>() {
        @Override
        public PlayHistoryInfo createFromParcel(Parcel in) {
            // Starts from a default instance, so a field that is never read stays at 0 or null.
            PlayHistoryInfo info = new PlayHistoryInfo();
            info.id = in.readLong();
            info.url = in.readString();
            info.title = in.readString();
            info.visitTime = in.readLong();
            info.position = in.readLong();
            info.duration = in.readLong();
            // visitCount, and later isInVault, are the only ints. Reading either one with readLong
            // would misalign every value after it.
            info.visitCount = in.readInt();
            info.path = in.readString();
            info.name = in.readString();
            info.mediaStoreId = in.readLong();
            info.lastVisitTime = in.readLong();
            info.isInVault = in.readInt();
            return info;
        }

        @Override
        public PlayHistoryInfo[] newArray(int size) {
            return new PlayHistoryInfo[size];
        }
    };

    public PlayHistoryInfo() {
    }

    /**
     * The int argument is ignored; all fields keep their defaults.
     */
    public PlayHistoryInfo(int ignored) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeLong(this.visitTime);
        dest.writeLong(this.position);
        dest.writeLong(this.duration);
        dest.writeInt(this.visitCount);
        dest.writeString(this.path);
        dest.writeString(this.name);
        dest.writeLong(this.mediaStoreId);
        dest.writeLong(this.lastVisitTime);
        dest.writeInt(this.isInVault);
    }

    /**
     * No matching getter exists, so code that needs the id reads the public field.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getMediaStoreId() {
        return mediaStoreId;
    }

    public void setMediaStoreId(long mediaStoreId) {
        this.mediaStoreId = mediaStoreId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getLastVisitTime() {
        return lastVisitTime;
    }

    public void setLastVisitTime(long lastVisitTime) {
        this.lastVisitTime = lastVisitTime;
    }

    public int getIsInVault() {
        return isInVault;
    }

    public void setIsInVault(int isInVault) {
        this.isInVault = isInVault;
    }
}
