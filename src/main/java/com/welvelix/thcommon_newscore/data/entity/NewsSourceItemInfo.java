/*
 * Describes one news source (id, domain, name, a list of category strings, logo URL and
 * description), with JSON key annotations and Parcelable support. Identity is id, domain and name:
 * equals and hashCode ignore the category list, the logo and the description.
 * NewsSourceContentInfo parcels lists of these through CREATOR, so the write and read order here
 * also fixes the layout of those lists.
 */
package com.welvelix.thcommon_newscore.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import json.JsonFieldName;

public class NewsSourceItemInfo implements Parcelable {

    @JsonFieldName("id")
    private int id;

    @JsonFieldName("domain")
    private String domain;

    @JsonFieldName("name")
    private String name;

    /**
     * Holds several category strings rather than one; the full constructor stores whatever list it
     * is given.
     */
    @JsonFieldName("category")
    private List<String> category;

    @JsonFieldName("logo_url")
    private String logoUrl;

    @JsonFieldName("description")
    private String description;

    public NewsSourceItemInfo() {
    }

    /**
     * Stores the category list reference as passed, so later changes the caller makes to that list
     * show through getCategory.
     */
    public NewsSourceItemInfo(int id, String domain, String name, ArrayList<String> category, String logoUrl, String description) {
        this.id = id;
        this.domain = domain;
        this.name = name;
        this.category = category;
        this.logoUrl = logoUrl;
        this.description = description;
    }

    /**
     * createStringArrayList builds a new ArrayList, or returns null when writeToParcel wrote a
     * null list, which pairs with writeStringList.
     */
    public NewsSourceItemInfo(Parcel in) {
        id = in.readInt();
        domain = in.readString();
        name = in.readString();
        category = in.createStringArrayList();
        logoUrl = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public List<String> getCategory() {
        return category;
    }

    public String getDescription() {
        return description;
    }

    public String getDomain() {
        return domain;
    }

    public int getId() {
        return id;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        // Rejects null and other runtime classes, then matches on id plus null-safe domain and
        // name; two entries that differ only in categories, logo or description are equal.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        NewsSourceItemInfo that = (NewsSourceItemInfo) obj;
        return id == that.id
                && Objects.equals(domain, that.domain)
                && Objects.equals(name, that.name);
    }

    public String getName() {
        return name;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal sources land in the same
        // hash bucket.
        return Objects.hash(id, domain, name);
    }

    @NonNull
    @Override
    public String toString() {
        return "NewsSourceItemInfo{" +
                "id=" + id +
                ", doMain='" + domain + '\'' +
                ", name='" + name + '\'' +
                ", category=" + category +
                ", logoUrl='" + logoUrl + '\'' +
                ", describe='" + description + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // Order must match the Parcel constructor: id, domain, name, category list, logoUrl,
        // description.
        dest.writeInt(id);
        dest.writeString(domain);
        dest.writeString(name);
        dest.writeStringList(category);
        dest.writeString(logoUrl);
        dest.writeString(description);
    }

    public static final Creator<NewsSourceItemInfo> CREATOR = new Creator<NewsSourceItemInfo>() {
        @Override
        public NewsSourceItemInfo createFromParcel(Parcel in) {
            return new NewsSourceItemInfo(in);
        }

        @Override
        public NewsSourceItemInfo[] newArray(int size) {
            return new NewsSourceItemInfo[size];
        }
    };
}
