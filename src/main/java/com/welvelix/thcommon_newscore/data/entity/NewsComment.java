package com.welvelix.thcommon_newscore.data.entity;

import java.util.List;

import json.JsonFieldName;

/**
 * One comment on a news item, read from JSON: its author, text, time, counts, the current user's
 * like/dislike state and the nested replies (same type, any depth). A comment with no parent is a
 * top comment.
 */
public class NewsComment {

    @JsonFieldName("id")
    private int id;

    @JsonFieldName("parent_id")
    private int parentId;

    @JsonFieldName("user")
    private CommentUser user;

    @JsonFieldName("content")
    private String content;

    @JsonFieldName("create_time")
    private String createTime;

    @JsonFieldName("like_count")
    private int likeCount;

    @JsonFieldName("dislike_count")
    private int dislikeCount;

    @JsonFieldName("reply_count")
    private int replyCount;

    @JsonFieldName("like_state")
    private boolean likeState;

    @JsonFieldName("dislike_state")
    private boolean dislikeState;

    @JsonFieldName("replies")
    private List<NewsComment> replies;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * A parent id of zero or below means the comment answers the news itself, not another comment.
     */
    public boolean isTopComment() {
        return parentId <= 0;
    }

    public CommentUser getUser() {
        return user;
    }

    public void setUser(CommentUser user) {
        this.user = user;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public int getDislikeCount() {
        return dislikeCount;
    }

    public void setDislikeCount(int dislikeCount) {
        this.dislikeCount = dislikeCount;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public boolean getLikeState() {
        return likeState;
    }

    public void setLikeState(boolean likeState) {
        this.likeState = likeState;
    }

    public boolean getDislikeState() {
        return dislikeState;
    }

    public void setDislikeState(boolean dislikeState) {
        this.dislikeState = dislikeState;
    }

    public List<NewsComment> getReplies() {
        return replies;
    }

    public void setReplies(List<NewsComment> replies) {
        this.replies = replies;
    }
}
