/*
 * Pairs a title with a CastDevice for the cast UI. Only the title crosses a Parcel, so an instance
 * rebuilt by CREATOR always has details null.
 */
package com.welvelix.thvideoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.welvelix.thinkcast.core.CastDevice;

public class TvData implements Parcelable
{
    public String title;
    public CastDevice details;
    public static final Parcelable.Creator<TvData> CREATOR = new Parcelable.Creator<TvData>() {
        @Override
        public final TvData createFromParcel(@NonNull Parcel parcel) {
            // The int constructor and the no-argument one both leave title and details null. Only
            // title is then filled from the parcel.
            TvData data = new TvData(0);
            data.title = parcel.readString();
            return data;
        }

        @Override
        public final TvData[] newArray(int i) {
            return new TvData[i];
        }
    };

    public TvData() {}

    public TvData(int i) {}

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int i) {
        // The title is the single value written, and it matches the single readString in
        // createFromParcel.
        parcel.writeString(this.title);
    }
}
