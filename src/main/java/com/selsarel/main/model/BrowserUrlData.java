/*
 * Pairs a visited URL with its visit time, parcels those two values in that order, and supplies
 * the history favicon loader with a key taken from the URL.
 */
package com.selsarel.main.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.util2.FormatUtils;

import app.video.thumbnail.HistoryFavIconLoader;

public class BrowserUrlData implements HistoryFavIconLoader.HistoryKey, Parcelable {

    public String url;
    public long visitTime;

    public BrowserUrlData() {
    }

    /**
     * The int argument is ignored; both fields keep their defaults.
     */
    public BrowserUrlData(int ignored) {
    }

    @Nullable
    @Override
    public final String getKey() {
        // A null or empty URL yields a null key, so no host lookup runs. Otherwise the key is
        // whatever FormatUtils.getHost2 derives from the URL, so entries with the same derived
        // value share one key.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return FormatUtils.getHost2(url);
    }

    public static final Creator<BrowserUrlData> CREATOR = new Creator<BrowserUrlData>() {
        @Override
        public BrowserUrlData createFromParcel(Parcel in) {
            BrowserUrlData data = new BrowserUrlData();
            data.url = in.readString();
            data.visitTime = in.readLong();
            return data;
        }

        @Override
        public BrowserUrlData[] newArray(int size) {
            return new BrowserUrlData[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeLong(this.visitTime);
    }
}
