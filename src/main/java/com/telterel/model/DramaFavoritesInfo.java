/*
 * Holds one favorited drama as an id plus the time it was added, and lets it travel in an Android
 * Parcel. writeToParcel and CREATOR must write and read the two longs in the same order, because a
 * Parcel stores bare values with no field names.
 */
package com.telterel.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class DramaFavoritesInfo implements Parcelable {

    public long dramaId;
    public long addTime;

    /**
     * Rebuilds an instance by reading dramaId and then addTime, mirroring writeToParcel; changing
     * either order on its own would silently swap the two values.
     */
    public static final Creator<DramaFavoritesInfo> CREATOR = new Creator<DramaFavoritesInfo>() {
        @Override
        public final DramaFavoritesInfo createFromParcel(Parcel in) {
            DramaFavoritesInfo newInfo = new DramaFavoritesInfo(0);
            newInfo.dramaId = in.readLong();
            newInfo.addTime = in.readLong();
            return newInfo;
        }

        @Override
        public final DramaFavoritesInfo[] newArray(int size) {
            return new DramaFavoritesInfo[size];
        }
    };

    public DramaFavoritesInfo() {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(dramaId);
        dest.writeLong(addTime);
    }

    // Used by CREATOR; the argument is ignored.
    public DramaFavoritesInfo(int i) {}
}
