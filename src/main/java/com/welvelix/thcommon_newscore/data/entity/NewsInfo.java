/*
 * Represents a single news article as 20 fields carrying JSON key annotations, exposed through
 * getters and setters and carried across components as a Parcelable. Parcel data carries no field
 * names, so the Parcel constructor and writeToParcel must list the fields in the same order and
 * with the same types; VideoNewsInfo reuses both. Several getters are aliases: getId and getNewsId
 * both return newsId, getTitle returns name, getAuthor returns providerName, and getPublishTime
 * returns publishedAt. getShareText builds share text from name and url.
 */
package com.welvelix.thcommon_newscore.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import json.JsonFieldName;

public class NewsInfo implements Parcelable {

    /**
     * getNewsId and getId both return this value.
     */
    @JsonFieldName("id")
    private int newsId;

    @JsonFieldName("name")
    private String name;

    @JsonFieldName("url")
    private String url;

    @JsonFieldName("description")
    private String description;

    @JsonFieldName("image_url")
    private String imageUrl;

    @JsonFieldName("image_width")
    private int imageWidth;

    @JsonFieldName("image_height")
    private int imageHeight;

    @JsonFieldName("provider_type")
    private String providerType;

    @JsonFieldName("provider_name")
    private String providerName;

    @JsonFieldName("mkt")
    private String mkt;

    @JsonFieldName("category")
    private String category;

    @JsonFieldName("published_at")
    private String publishedAt;

    /**
     * Kept as an int rather than a boolean, parcelled with writeInt, and returned unchanged by
     * isBreakingNews().
     */
    @JsonFieldName("is_breaking_news")
    private int isBreakingNews;

    @JsonFieldName("domain")
    private String domain;

    @JsonFieldName("likes")
    private int likes;

    @JsonFieldName("comment_count")
    private int commentCount;

    @JsonFieldName("content_summary")
    private String contentSummary;

    @JsonFieldName("video_url")
    private String videoUrl;

    @JsonFieldName("news_from")
    private String newsFrom;

    @JsonFieldName("datatype")
    private String datatype;

    public NewsInfo() {
    }

    /**
     * Reads the 20 fields in the order writeToParcel writes them. A change in order or type on one
     * side only would shift every later read and scramble the object.
     */
    public NewsInfo(Parcel in) {
        newsId = in.readInt();
        name = in.readString();
        url = in.readString();
        description = in.readString();
        imageUrl = in.readString();
        imageWidth = in.readInt();
        imageHeight = in.readInt();
        providerType = in.readString();
        providerName = in.readString();
        mkt = in.readString();
        category = in.readString();
        publishedAt = in.readString();
        isBreakingNews = in.readInt();
        domain = in.readString();
        likes = in.readInt();
        commentCount = in.readInt();
        contentSummary = in.readString();
        videoUrl = in.readString();
        newsFrom = in.readString();
        datatype = in.readString();
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public void setContentSummary(String contentSummary) {
        this.contentSummary = contentSummary;
    }

    public void setDatatype(String datatype) {
        this.datatype = datatype;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setNewsId(int newsId) {
        this.newsId = newsId;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public void setIsBreakingNews(int isBreakingNews) {
        this.isBreakingNews = isBreakingNews;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setMkt(String mkt) {
        this.mkt = mkt;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNewsFrom(String newsFrom) {
        this.newsFrom = newsFrom;
    }

    public void setPublishedAt(String publishedAt) {
        this.publishedAt = publishedAt;
    }

    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getPublishedAt() {
        return publishedAt;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Text put into a share intent: the title and the article link on the next line; either part
     * is left out when empty.
     */
    public String getShareText() {
        // TextUtils.isEmpty treats null and "" alike, so a missing url also lands here. In that
        // case the name is returned, with null turned into "" so this method never returns null;
        // for example, url null and name "A" gives "A".
        if (android.text.TextUtils.isEmpty(url)) {
            return name == null ? "" : name;
        }
        // With a url present, a null or empty name gives the bare url; otherwise the result joins
        // them, so name "A" and url "B" give "A\nB".
        return android.text.TextUtils.isEmpty(name) ? url : name + "\n" + url;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getContentSummary() {
        return contentSummary;
    }

    public String getDatatype() {
        return datatype;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getDescription() {
        return description;
    }

    public String getDomain() {
        return domain;
    }

    public int getNewsId() {
        return newsId;
    }

    /**
     * Alias of getNewsId; both read newsId.
     */
    public int getId() {
        return newsId;
    }

    /**
     * Returns name, the same field that getName reads.
     */
    public String getTitle() {
        return name;
    }

    /**
     * Returns providerName, the same value that getProviderName gives.
     */
    public String getAuthor() {
        return providerName;
    }

    /**
     * Returns publishedAt as the stored string, the same as getPublishedAt.
     */
    public String getPublishTime() {
        return publishedAt;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    /**
     * Returns the stored int as it is, not a boolean.
     */
    public int isBreakingNews() {
        return isBreakingNews;
    }

    @Override
    public String toString() {
        // Lists the fields up to commentCount; contentSummary, videoUrl, newsFrom and datatype are
        // not included in the text.
        return "NormalNewsInfo{" +
                "id=" + newsId +
                ", name='" + name + '\'' +
                ", url='" + url + '\'' +
                ", description='" + description + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", imageWidth=" + imageWidth +
                ", imageHeight=" + imageHeight +
                ", providerType='" + providerType + '\'' +
                ", providerName='" + providerName + '\'' +
                ", mkt='" + mkt + '\'' +
                ", category='" + category + '\'' +
                ", publishedAt='" + publishedAt + '\'' +
                ", isBreakingNews=" + isBreakingNews +
                ", doMain='" + domain + '\'' +
                ", likes='" + likes + '\'' +
                ", commentCount='" + commentCount + '\'' +
                '}';
    }

    public int getLikes() {
        return likes;
    }

    public String getMkt() {
        return mkt;
    }

    public String getName() {
        return name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order matches the Parcel constructor. Ints hold the id, the image size, the
        // breaking-news value, likes and comment count, and strings hold the rest; flags is not
        // passed on because nothing nested is written.
        dest.writeInt(newsId);
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(imageUrl);
        dest.writeInt(imageWidth);
        dest.writeInt(imageHeight);
        dest.writeString(providerType);
        dest.writeString(providerName);
        dest.writeString(mkt);
        dest.writeString(category);
        dest.writeString(publishedAt);
        dest.writeInt(isBreakingNews);
        dest.writeString(domain);
        dest.writeInt(likes);
        dest.writeInt(commentCount);
        dest.writeString(contentSummary);
        dest.writeString(videoUrl);
        dest.writeString(newsFrom);
        dest.writeString(datatype);
    }

    public String getNewsFrom() {
        return newsFrom;
    }

    /**
     * Rebuilds a NewsInfo through the Parcel constructor. VideoNewsInfo declares its own creator
     * so that its instances come back as that subclass.
     */
    public static final Creator<NewsInfo> CREATOR = new Creator<NewsInfo>() {
        @Override
        public NewsInfo createFromParcel(Parcel in) {
            return new NewsInfo(in);
        }

        @Override
        public NewsInfo[] newArray(int size) {
            return new NewsInfo[size];
        }
    };

    public String getProviderName() {
        return providerName;
    }

    public String getProviderType() {
        return providerType;
    }

}
