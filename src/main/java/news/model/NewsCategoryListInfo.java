/*
 * Gson-mapped list of news categories for one country and language, with an expiration time. Every
 * field has a getter and a setter, so the object can be filled by Gson or built by hand. toString
 * prints all four fields for logging.
 */
package news.model;

import androidx.annotation.Nullable;

import com.welvelix.thcommon_newscore.data.entity.NewsCategoryInfo;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class NewsCategoryListInfo {
    @SerializedName("categories")
    @Nullable
    private List<NewsCategoryInfo> categories;
    @SerializedName("country")
    @Nullable
    private String country;
    /**
     * Stays zero when the JSON lacks the key, because Gson leaves the primitive at its default.
     */
    @SerializedName("expiration_time")
    private long expirationTime;
    @SerializedName("language")
    @Nullable
    private String language = "";

    @Nullable
    public List<NewsCategoryInfo> getCategories() {
        return this.categories;
    }

    @Nullable
    public String getCountry() {
        return this.country;
    }

    public long getExpirationTime() {
        return this.expirationTime;
    }

    @Nullable
    public String getLanguage() {
        return this.language;
    }

    /**
     * Takes a raw ArrayList, so element types are not checked at compile time.
     */
    public void setCategories(@Nullable ArrayList arrayList) {
        this.categories = arrayList;
    }

    public void setCountry(@Nullable String country) {
        this.country = country;
    }

    public void setExpirationTime(long expirationTime) {
        this.expirationTime = expirationTime;
    }

    public void setLanguage(@Nullable String language) {
        this.language = language;
    }

    public String toString() {
        // Prints the list through its own toString, so each category's text appears inside the
        // brackets.
        StringBuilder sb2 = new StringBuilder("NewsCategoryListInfo{country='");
        sb2.append(this.country);
        sb2.append("', categoryList=");
        sb2.append(this.categories);
        sb2.append(", language='");
        sb2.append(this.language);
        sb2.append("', expirationTime=");
        return sb2.append(this.expirationTime).append('}').toString();
    }
}
