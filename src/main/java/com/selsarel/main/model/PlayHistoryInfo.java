package com.selsarel.main.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * One play-history entry: id, URL, title, last visit, playback position, duration and visit count.
 */
public class PlayHistoryInfo implements Parcelable {

    public long id;
    public String url;
    public String title;
    public long visitTime;
    public long position;
    public long duration;
    public int visitCount;

    public static final Parcelable.Creator<PlayHistoryInfo> CREATOR = new Parcelable.Creator<PlayHistoryInfo>() {
        @Override
        public PlayHistoryInfo createFromParcel(Parcel in) {
            PlayHistoryInfo info = new PlayHistoryInfo();
            // This mirrors writeToParcel field for field. Swapping a long and an int slot corrupts
            // every following value without any error.
            info.id = in.readLong();
            info.url = in.readString();
            info.title = in.readString();
            info.visitTime = in.readLong();
            info.position = in.readLong();
            info.duration = in.readLong();
            info.visitCount = in.readInt();
            return info;
        }

        @Override
        public PlayHistoryInfo[] newArray(int size) {
            return new PlayHistoryInfo[size];
        }
    };

    public PlayHistoryInfo() {
    }

    public PlayHistoryInfo(int ignored) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        // A new field must be appended here and in createFromParcel at the same position and with
        // the same type.
        dest.writeLong(this.id);
        dest.writeString(this.url);
        dest.writeString(this.title);
        dest.writeLong(this.visitTime);
        dest.writeLong(this.position);
        dest.writeLong(this.duration);
        dest.writeInt(this.visitCount);
    }
}
