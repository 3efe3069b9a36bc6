/*
 * Holds one news category: its key and display label, which carry JSON key annotations, plus the
 * local flags isHot, isDisplay and sort, which have none. Instances move between components as a
 * Parcelable, with one fixed field order shared by the Parcel constructor and writeToParcel.
 * Equality and hashing look only at category and displayName, so two entries with the same key and
 * label but different flags compare equal.
 */
package com.welvelix.thcommon_newscore.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Objects;

import json.JsonFieldName;

public class NewsCategoryInfo implements Parcelable {

    public boolean isHot = false;

    @JsonFieldName("category")
    @Nullable
    private String category;


    @JsonFieldName("display_name")
    @Nullable
    private String displayName;

    /**
     * Defaults to true, while isHot defaults to false; the full constructor overwrites both.
     */
    public boolean isDisplay = true;

    /**
     * Starts at 3 when the no-argument constructor is used; the full constructor replaces it with
     * the value passed in.
     */
    public int sort = 3;

    public NewsCategoryInfo() {
    }

    public NewsCategoryInfo(@Nullable String category, @Nullable String displayName, boolean isHot, int sort, boolean isDisplay) {
        this.isHot = isHot;
        this.category = category;
        this.displayName = displayName;
        this.isDisplay = isDisplay;
        this.sort = sort;
    }

    @Nullable
    public String getCategory() {
        return category;
    }

    @Nullable
    public String getDisplayName() {
        return displayName;
    }

    public void setCategory(@Nullable String category) {
        this.category = category;
    }

    public void setDisplayName(@Nullable String displayName) {
        this.displayName = displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        NewsCategoryInfo that = (NewsCategoryInfo) obj;
        return Objects.equals(category, that.category)
                && Objects.equals(displayName, that.displayName);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal objects get equal hashes even
        // when their flags differ, as HashMap and HashSet require.
        return Objects.hash(category, displayName);
    }

    @NonNull
    @Override
    public String toString() {
        return "NewsCategoryInfo{" +
                "isHot=" + isHot +
                ", category='" + category + '\'' +
                ", displayName='" + displayName + '\'' +
                ", isDisplay=" + isDisplay +
                ", sort=" + sort +
                '}';
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; each boolean comes back
     * from a single byte, and any nonzero value means true.
     */
    public NewsCategoryInfo(Parcel in) {
        isHot = in.readByte() != 0;
        category = in.readString();
        displayName = in.readString();
        isDisplay = in.readByte() != 0;
        sort = in.readInt();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Order must match the Parcel constructor: isHot, category, displayName, isDisplay, sort.
        // Booleans are stored as byte 1 or 0.
        dest.writeByte((byte) (isHot ? 1 : 0));
        dest.writeString(category);
        dest.writeString(displayName);
        dest.writeByte((byte) (isDisplay ? 1 : 0));
        dest.writeInt(sort);
    }

    /**
     * The framework calls this to rebuild instances from a Parcel and to allocate typed arrays of
     * them.
     */
    public static final Creator<NewsCategoryInfo> CREATOR = new Creator<NewsCategoryInfo>() {
        @Override
        public NewsCategoryInfo createFromParcel(Parcel in) {
            return new NewsCategoryInfo(in);
        }

        @Override
        public NewsCategoryInfo[] newArray(int size) {
            return new NewsCategoryInfo[size];
        }
    };
}
