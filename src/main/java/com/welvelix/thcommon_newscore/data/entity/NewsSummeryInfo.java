/*
 * Holds the summary of one article: title, link, description, image, publish time, provider and
 * summary text, under JSON key annotations. Only the image, the name and the summary text have
 * getters; the other fields appear only in toString and the Parcel data. It is Parcelable and is
 * nested inside NewsSummeryResponse, whose Parcel methods hand the payload to the ones here.
 */
package com.welvelix.thcommon_newscore.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import json.JsonFieldName;

public class NewsSummeryInfo implements Parcelable {

    @JsonFieldName("name")
    private String name;

    @JsonFieldName("url")
    private String url;

    @JsonFieldName("description")
    private String description;

    @JsonFieldName("image_url")
    private String imageUrl;

    @JsonFieldName("published_at")
    private String publishedAt;

    @JsonFieldName("provider_name")
    private String providerName;

    /**
     * Bound to the JSON key content even though the field is called summeryContent;
     * getSummeryContent returns it.
     */
    @JsonFieldName("content")
    private String summeryContent;

    public NewsSummeryInfo() {
    }


    /**
     * Reads the seven strings in the order writeToParcel writes them; a string written as null
     * reads back as null.
     */
    public NewsSummeryInfo(Parcel in) {
        name = in.readString();
        url = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        publishedAt = in.readString();
        providerName = in.readString();
        summeryContent = in.readString();
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getSummeryContent() {
        return summeryContent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "NewsSummeryInfo{" +
                "name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", publishedAt='" + publishedAt + '\'' +
                ", providerName='" + providerName + '\'' +
                ", summeryContent='" + summeryContent + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Order must match the Parcel constructor: name, url, description, imageUrl, publishedAt,
        // providerName, summeryContent.
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeString(publishedAt);
        dest.writeString(providerName);
        dest.writeString(summeryContent);
    }

    /**
     * NewsSummeryResponse reaches this creator through readParcelable when it rebuilds its data
     * field.
     */
    public static final Creator<NewsSummeryInfo> CREATOR = new Creator<NewsSummeryInfo>() {
        @Override
        public NewsSummeryInfo createFromParcel(Parcel in) {
            return new NewsSummeryInfo(in);
        }

        @Override
        public NewsSummeryInfo[] newArray(int size) {
            return new NewsSummeryInfo[size];
        }
    };
}
