/*
 * Groups the news sources for one category: a category key and a list of NewsSourceItemInfo
 * entries, both public fields set directly. Parcelling writes the category string and then the
 * list as a typed list. The creator reads them back in that order through
 * NewsSourceItemInfo.CREATOR, so each item goes through that class's own writeToParcel and Parcel
 * constructor.
 */
package com.welvelix.thcommon_newscore.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.List;

public class NewsSourceContentInfo implements Parcelable {

    public String category;

    public List<NewsSourceItemInfo> newsSourceItemInfoList;


    public NewsSourceContentInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "NewsSourceContentInfo{" +
                "category='" + category + '\'' +
                ", newsSourceItemInfoList=" + newsSourceItemInfoList +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeString(category);
        // writeTypedList writes the element count, or -1 for a null list, followed by each
        // element; createTypedArrayList in the creator therefore gives back null for a null list
        // rather than an empty one.
        dest.writeTypedList(newsSourceItemInfoList);
    }

    public static final Creator<NewsSourceContentInfo> CREATOR = new Creator<NewsSourceContentInfo>() {
        @Override
        public NewsSourceContentInfo createFromParcel(Parcel in) {
            // There is no Parcel constructor here, so the creator fills the public fields itself,
            // in the order writeToParcel wrote them.
            NewsSourceContentInfo newsSourceContentInfo = new NewsSourceContentInfo();
            newsSourceContentInfo.category = in.readString();
            newsSourceContentInfo.newsSourceItemInfoList = in.createTypedArrayList(NewsSourceItemInfo.CREATOR);
            return newsSourceContentInfo;
        }

        @Override
        public NewsSourceContentInfo[] newArray(int size) {
            return new NewsSourceContentInfo[size];
        }
    };
}
