/*
 * Marks a NewsInfo as a video item without adding any fields. It can be built empty, copied from
 * an existing NewsInfo, or read from a Parcel using the inherited field layout. Its own CREATOR
 * makes Parcel round trips return a VideoNewsInfo instead of a plain NewsInfo.
 */
package com.welvelix.thcommon_newscore.data.entity;

import android.os.Parcel;

import androidx.annotation.NonNull;

public class VideoNewsInfo extends NewsInfo {

    public VideoNewsInfo() {
    }

    /**
     * Copies each of the 20 NewsInfo fields through the setters, sharing the string references. A
     * field added to NewsInfo has to be copied here as well, or the copy leaves it at its default.
     */
    public VideoNewsInfo(@NonNull NewsInfo newsInfo) {
        setNewsId(newsInfo.getNewsId());
        setName(newsInfo.getName());
        setUrl(newsInfo.getUrl());
        setDescription(newsInfo.getDescription());
        setImageUrl(newsInfo.getImageUrl());
        setImageWidth(newsInfo.getImageWidth());
        setImageHeight(newsInfo.getImageHeight());
        setProviderType(newsInfo.getProviderType());
        setProviderName(newsInfo.getProviderName());
        setMkt(newsInfo.getMkt());
        setCategory(newsInfo.getCategory());
        setPublishedAt(newsInfo.getPublishedAt());
        setIsBreakingNews(newsInfo.isBreakingNews());
        setDomain(newsInfo.getDomain());
        setLikes(newsInfo.getLikes());
        setCommentCount(newsInfo.getCommentCount());
        setContentSummary(newsInfo.getContentSummary());
        setVideoUrl(newsInfo.getVideoUrl());
        setNewsFrom(newsInfo.getNewsFrom());
        setDatatype(newsInfo.getDatatype());
    }

    public VideoNewsInfo(Parcel in) {
        // Uses NewsInfo's Parcel constructor and its inherited writeToParcel, so the Parcel layout
        // is identical to NewsInfo's.
        super(in);
    }

    /**
     * Shadows NewsInfo.CREATOR so that objects read back through this creator are VideoNewsInfo
     * instances.
     */
    public static final Creator<VideoNewsInfo> CREATOR = new Creator<VideoNewsInfo>() {
        @Override
        public VideoNewsInfo createFromParcel(Parcel in) {
            return new VideoNewsInfo(in);
        }

        @Override
        public VideoNewsInfo[] newArray(int size) {
            return new VideoNewsInfo[size];
        }
    };

}
