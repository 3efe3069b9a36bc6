package com.welvelix.thcommon_newsui.domain.presenter;

import comment.Comment;
import types.TypeHolder;

import java.util.List;

/**
 * Captures List<Comment> for Gson, since the generic type is erased at runtime.
 */
class VideoNewsListTypeToken extends TypeHolder<List<Comment>> {
    public VideoNewsListTypeToken() {
    }
}
