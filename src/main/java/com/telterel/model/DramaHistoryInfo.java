/*
 * Carries one watch-history entry (drama id, episode id, episode index and watch time) across an
 * Android Parcel, with CREATOR and writeToParcel sharing one fixed field order.
 */
package com.telterel.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class DramaHistoryInfo implements Parcelable {

    public long dramaId;
    public long episodeId;
    public int episodeIndex;
    public long watchTime;

    public static final Creator<DramaHistoryInfo> CREATOR = new Creator<DramaHistoryInfo>() {
        @Override
        public final DramaHistoryInfo createFromParcel(Parcel in) {
            // Reads in write order: dramaId, episodeId and watchTime as longs, then episodeIndex
            // as an int. watchTime comes before episodeIndex here, unlike the declaration order,
            // so both sides must always change together.
            DramaHistoryInfo newInfo = new DramaHistoryInfo(0);
            newInfo.dramaId = in.readLong();
            newInfo.episodeId = in.readLong();
            newInfo.watchTime = in.readLong();
            newInfo.episodeIndex = in.readInt();
            return newInfo;
        }

        @Override
        public final DramaHistoryInfo[] newArray(int size) {
            return new DramaHistoryInfo[size];
        }
    };

    public DramaHistoryInfo() {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(dramaId);
        dest.writeLong(episodeId);
        dest.writeLong(watchTime);
        dest.writeInt(episodeIndex);
    }

    // Used by CREATOR; the argument is ignored.
    public DramaHistoryInfo(int i) {}
}
