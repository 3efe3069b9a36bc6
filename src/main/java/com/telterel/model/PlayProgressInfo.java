/*
 * Carries a drama id, an episode id and an int position through an Android Parcel.
 */
package com.telterel.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class PlayProgressInfo implements Parcelable {

    public long dramaId;
    public long episodeId;
    public int position;

    public static final Creator<PlayProgressInfo> CREATOR = new Creator<PlayProgressInfo>() {
        @Override
        public final PlayProgressInfo createFromParcel(Parcel in) {
            // Reads two longs and then one int, the order writeToParcel writes them in; any
            // mismatch would shift every later value.
            PlayProgressInfo newInfo = new PlayProgressInfo();
            newInfo.dramaId = in.readLong();
            newInfo.episodeId = in.readLong();
            newInfo.position = in.readInt();
            return newInfo;
        }

        @Override
        public final PlayProgressInfo[] newArray(int size) {
            return new PlayProgressInfo[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(dramaId);
        dest.writeLong(episodeId);
        dest.writeInt(position);
    }
}
