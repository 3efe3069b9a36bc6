/*
 * Carries the fields a news dialog needs across a Bundle: from copies them out of a NewsInfo, and
 * writeToParcel and CREATOR move them through a Parcel in one fixed order. The empty constructor
 * lets callers build one by hand, as the source report in FollowingOperateListener does with only
 * a title and a url.
 */
package com.welvelix.thcommon_newsui.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.welvelix.thcommon_newscore.data.entity.NewsInfo;

/**
 * The news item a news dialog (comments, report, content) is about, passed to it as the
 * "arg_content_info" parcelable argument. contentType is "news" or "video".
 */
public class NewsDialogContentInfo implements Parcelable {

    /**
     * Stays 0 when the object is built by hand without a news item.
     */
    public int newsId;

    public String title;

    public String summary;

    public String url;

    public String imageUrl;

    /**
     * from always sets "news"; objects built by hand may leave it null.
     */
    public String contentType;

    public NewsDialogContentInfo() {
    }

    /**
     * Content of a text news item.
     */
    public static NewsDialogContentInfo from(@NonNull NewsInfo info) {
        NewsDialogContentInfo content = new NewsDialogContentInfo();
        content.newsId = info.getId();
        content.title = info.getTitle();
        content.summary = info.getContentSummary();
        content.url = info.getUrl();
        content.imageUrl = info.getImageUrl();
        content.contentType = "news";
        return content;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        // The strings may be null; writeString and readString carry null through unchanged.
        dest.writeInt(newsId);
        dest.writeString(title);
        dest.writeString(summary);
        dest.writeString(url);
        dest.writeString(imageUrl);
        dest.writeString(contentType);
    }

    public static final Creator<NewsDialogContentInfo> CREATOR = new Creator<NewsDialogContentInfo>() {
        @Override
        public NewsDialogContentInfo createFromParcel(Parcel in) {
            NewsDialogContentInfo content = new NewsDialogContentInfo();
            // Same order as writeToParcel.
            content.newsId = in.readInt();
            content.title = in.readString();
            content.summary = in.readString();
            content.url = in.readString();
            content.imageUrl = in.readString();
            content.contentType = in.readString();
            return content;
        }

        @Override
        public NewsDialogContentInfo[] newArray(int size) {
            // The array starts with null entries, which the framework then fills.
            return new NewsDialogContentInfo[size];
        }
    };
}
