/*
 * Carries a Uri with an optional title, file name, MIME type and extras bundle, and flattens them
 * into a Parcel so the object can travel between Android components and be rebuilt field by field.
 */
package com.welvelix.common;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class UriData implements Parcelable {
    public Uri uri;

    @Nullable
    public String title;

    @Nullable
    public String fileName;

    @Nullable
    public String mimeType;

    @Nullable
    public Bundle extras;

    public UriData(Uri uri) {
        this.uri = uri;
    }

    public UriData(Uri uri, @Nullable String title) {
        this.uri = uri;
        this.title = title;
    }

    public UriData() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Write order must match the read order in createFromParcel exactly; a new field has to go
        // in the same position on both sides.
        parcel.writeParcelable(uri, i);
        parcel.writeString(title);
        parcel.writeString(fileName);
        parcel.writeString(mimeType);
        parcel.writeBundle(extras);
    }

    public static final Creator<UriData> CREATOR = new Creator<UriData>() {
        @Override
        public UriData createFromParcel(Parcel parcel) {
            UriData item = new UriData();
            // Passing Uri's class loader lets the parcel resolve the concrete Uri subclass it
            // wrote.
            item.uri = parcel.readParcelable(Uri.class.getClassLoader());
            item.title = parcel.readString();
            item.fileName = parcel.readString();
            item.mimeType = parcel.readString();
            item.extras = parcel.readBundle(UriData.class.getClassLoader());

            return item;
        }

        @Override
        public UriData[] newArray(int i) {
            return new UriData[i];
        }
    };
}
