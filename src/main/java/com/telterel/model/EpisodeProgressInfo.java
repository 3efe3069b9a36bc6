/*
 * Carries an episode's playback progress in milliseconds, keyed by drama id, episode id and
 * episode index, through an Android Parcel.
 */
package com.telterel.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class EpisodeProgressInfo implements Parcelable {

    public long dramaId;
    public long episodeId;
    public int episodeIndex;
    public long progressMs;

    public static final Creator<EpisodeProgressInfo> CREATOR = new Creator<EpisodeProgressInfo>() {
        @Override
        public final EpisodeProgressInfo createFromParcel(Parcel in) {
            // Uses the implicit no-arg constructor, so every field starts at zero until the reads
            // below fill it.
            EpisodeProgressInfo newInfo = new EpisodeProgressInfo();
            // The order long, long, int, long must match writeToParcel exactly; a mismatch shifts
            // every later value and mixes int and long reads.
            newInfo.dramaId = in.readLong();
            newInfo.episodeId = in.readLong();
            newInfo.episodeIndex = in.readInt();
            newInfo.progressMs = in.readLong();
            return newInfo;
        }

        @Override
        public final EpisodeProgressInfo[] newArray(int size) {
            return new EpisodeProgressInfo[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(dramaId);
        dest.writeLong(episodeId);
        dest.writeInt(episodeIndex);
        dest.writeLong(progressMs);
    }
}
