/*
 * Holds one album row and moves it between Android components as a Parcelable. The CREATOR
 * rebuilds an album by reading eight values in exactly the order writeToParcel writes them, so the
 * two methods must change together. Booleans cross the parcel as one byte each, and every field is
 * public and also reachable through getters and setters.
 */
package com.selsarel.main.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One row of the album table: a named group of downloaded files, with its cover task, lock state,
 * sort type, display mode (JSON) and the highlight shown while it holds unseen downloads.
 */
public class Album implements Parcelable {

    public long id;
    public String name;
    public int childFileCount;
    public long coverTaskId;
    public boolean locked;
    public int sortType;
    public String displayMode;
    public boolean highlight;

    /**
     * Reads the fields in the same order writeToParcel writes them: long, string, int, long, byte,
     * int, string, byte. Adding, removing or reordering a field on one side only shifts every
     * later read onto the wrong value.
     */
    public static final Creator<Album> CREATOR = new Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel in) {
            Album album = new Album();
            album.id = in.readLong();
            album.name = in.readString();
            album.childFileCount = in.readInt();
            album.coverTaskId = in.readLong();
            // Any nonzero byte counts as true; writeToParcel only ever writes 1 or 0.
            album.locked = in.readByte() != 0;
            album.sortType = in.readInt();
            album.displayMode = in.readString();
            album.highlight = in.readByte() != 0;
            return album;
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };

    public Album() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChildFileCount() {
        return childFileCount;
    }

    public void setChildFileCount(int childFileCount) {
        this.childFileCount = childFileCount;
    }

    public long getCoverTaskId() {
        return coverTaskId;
    }

    public void setCoverTaskId(long coverTaskId) {
        this.coverTaskId = coverTaskId;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    /**
     * Both this getter and setDisplayModel below reach the same displayMode field, despite their
     * differing names.
     */
    public String getDisplayModeGroupJson() {
        return displayMode;
    }

    public void setDisplayModel(String displayMode) {
        this.displayMode = displayMode;
    }

    public boolean isHighlight() {
        return highlight;
    }

    public void setHighlight(boolean highlight) {
        this.highlight = highlight;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(childFileCount);
        dest.writeLong(coverTaskId);
        // Encodes the flag as byte 1 or 0, the form the CREATOR turns back into a boolean.
        dest.writeByte((byte) (locked ? 1 : 0));
        dest.writeInt(sortType);
        dest.writeString(displayMode);
        dest.writeByte((byte) (highlight ? 1 : 0));
    }
}
