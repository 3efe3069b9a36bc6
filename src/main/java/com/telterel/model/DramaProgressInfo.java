/*
 * Carries a playback position inside one episode of a drama, so it can be passed between Android
 * components as a Parcel. The four fields are written and read back in one fixed order.
 */
package com.telterel.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class DramaProgressInfo implements Parcelable {

    /**
     * 当前剧集所属的 剧 ID
     */
    public long dramaId;

    /**
     * 当前剧集 ID
     */
    public long episodeId;

    /**
     * 当前剧集索引
     */
    public int episodeIndex;

    /**
     * 当前进度
     */
    public long progressPosition;



    @Override
    public final int describeContents() {
        return 0;
    }

    /**
     * Parcel stores values by position only, so this write order must match the read order in
     * createFromParcel exactly. Swapping two lines on either side would shift every later value
     * into the wrong field.
     */
    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(dramaId);
        dest.writeLong(episodeId);
        dest.writeInt(episodeIndex);
        dest.writeLong(progressPosition);
    }

    public static final Parcelable.Creator<DramaProgressInfo> CREATOR =
            new Parcelable.Creator() {
                public DramaProgressInfo createFromParcel(Parcel in) {
                    DramaProgressInfo info = new DramaProgressInfo();
                    info.dramaId = in.readLong();
                    info.episodeId = in.readLong();
                    info.episodeIndex = in.readInt();
                    info.progressPosition = in.readLong();
                    return info;
                }

                // Gives the framework an array of the requested size whose slots are all null.
                public DramaProgressInfo[] newArray(int size) {
                    return new DramaProgressInfo[size];
                }
            };
}
