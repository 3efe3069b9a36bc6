/*
 * Describes a media item to play: its Uri, display name, artist, album, an extras Bundle, request
 * headers as JSON, a thumbnail URL and a cover path. writeToParcel and CREATOR move seven of these
 * fields in the same order. coverPath is not among them, so it is null after a round trip.
 */
package com.welvelix.thvideoplayer.model;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

public class UriData implements Parcelable
{
    /**
     * Read order mirrors writeToParcel: uri, name, artist, album, extras, header json, thumbnail url.
     */
    public static final Parcelable.Creator<UriData> CREATOR = new Parcelable.Creator<UriData>() {
        @Override
        public final UriData createFromParcel(Parcel parcel) {
            UriData uri = new UriData();
            // Uri's class loader is needed because the Uri was stored with writeParcelable rather
            // than as a string.
            uri.uri = parcel.readParcelable(Uri.class.getClassLoader());
            uri.name = parcel.readString();
            uri.artist = parcel.readString();
            uri.album = parcel.readString();
            // UriData's class loader is used to unpack any Parcelable values inside the extras.
            uri.extras = parcel.readBundle(UriData.class.getClassLoader());
            uri.headerJson = parcel.readString();
            uri.thumbnailUrl = parcel.readString();
            return uri;
        }

        @Override
        public final UriData[] newArray(int i) {
            return new UriData[i];
        }
    };
    public Uri uri;
    public String name;
    public String artist;
    public String album;

    public Bundle extras;
    /** Request headers for the uri as a JSON object, or null. */
    public String headerJson;
    public String thumbnailUrl;
    /**
     * The cover path is set only by direct assignment and is never written to a Parcel.
     */
    public String coverPath;

    public UriData(){}

    /**
     * Every other field stays null until assigned.
     */
    public UriData(Uri uri){
        this.uri=uri;
    }

    public UriData(Uri uri , String name){
        this.uri = uri;
        this.name = name;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.uri , flags);
        dest.writeString(this.name);
        dest.writeString(this.artist);
        dest.writeString(this.album);
        // A null extras Bundle is allowed here, and readBundle then gives back null.
        dest.writeBundle(this.extras);
        dest.writeString(this.headerJson);
        dest.writeString(this.thumbnailUrl);
    }

    public String getHeaderJson() {
        return headerJson;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }
}
