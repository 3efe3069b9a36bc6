/*
 * Plain data holder with no checks of its own: the JsonFieldName keys tie each field to its JSON
 * key, and until set the id stays 0 and the three strings stay null.
 */
package com.welvelix.thcommon_newscore.data.entity;

import json.JsonFieldName;

/**
 * Author of a news comment: id, nickname, avatar and region, read from the comment's "user" JSON
 * object.
 */
public class CommentUser {

    /**
     * A key renamed here stops matching the "user" object's key, so that field keeps its default.
     */
    @JsonFieldName("id")
    private int userId;

    @JsonFieldName("nickname")
    private String nickname;

    @JsonFieldName("avatar_url")
    private String avatarUrl;

    @JsonFieldName("region")
    private String region;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }
}
