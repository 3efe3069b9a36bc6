/*
 * Describes a vault folder by its id, name, times, counts, size, sort position, cover file id and
 * type code, and parcels it for moving between components. writeToParcel emits the ten fields in
 * declaration order, and the Creator reads them back in that same order. Any change to the field
 * list must be made in both methods. The accessor pairs cover only some of the public fields.
 */
package com.selsarel.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class VaultFolderInfo implements Parcelable {

    public long id;
    public String name;
    public long createTime;
    /**
     * Nothing in this class ties itemCount to childFileCount; each one is stored and parceled
     * separately.
     */
    public int itemCount;
    public long size;
    public int sortIndex;
    /**
     * Columns of the vault_folder table row this folder was read from.
     */
    public int childFileCount;
    public long folderCoverFileId;
    public long addTime;
    public int folderType;

    public static final Parcelable.Creator<VaultFolderInfo> CREATOR =
            new Parcelable.Creator<VaultFolderInfo>() {
        @Override
        public VaultFolderInfo createFromParcel(Parcel in) {
            VaultFolderInfo info = new VaultFolderInfo();
            // Reads follow writeToParcel's order. itemCount, sortIndex, childFileCount and
            // folderType are ints and the rest are longs or strings, so types must line up too.
            info.id = in.readLong();
            info.name = in.readString();
            info.createTime = in.readLong();
            info.itemCount = in.readInt();
            info.size = in.readLong();
            info.sortIndex = in.readInt();
            info.childFileCount = in.readInt();
            info.folderCoverFileId = in.readLong();
            info.addTime = in.readLong();
            info.folderType = in.readInt();
            // The result is always a fresh instance, never one shared across calls.
            return info;
        }

        @Override
        public VaultFolderInfo[] newArray(int size) {
            return new VaultFolderInfo[size];
        }
    };

    public VaultFolderInfo() {
    }

    /**
     * The int argument is ignored; every field keeps its default.
     */
    public VaultFolderInfo(int ignored) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.name);
        dest.writeLong(this.createTime);
        dest.writeInt(this.itemCount);
        dest.writeLong(this.size);
        dest.writeInt(this.sortIndex);
        dest.writeInt(this.childFileCount);
        dest.writeLong(this.folderCoverFileId);
        dest.writeLong(this.addTime);
        dest.writeInt(this.folderType);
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

    public long getFolderCoverFileId() {
        return folderCoverFileId;
    }

    public void setFolderCoverFileId(long folderCoverFileId) {
        this.folderCoverFileId = folderCoverFileId;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }

    /**
     * The value is returned as stored; this class does not check it against any set of type codes.
     */
    public int getFolderType() {
        return folderType;
    }

    public void setFolderType(int folderType) {
        this.folderType = folderType;
    }
}
