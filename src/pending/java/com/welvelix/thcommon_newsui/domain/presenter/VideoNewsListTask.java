package com.welvelix.thcommon_newsui.domain.presenter;

import comment.Comment;
import types.TypeHolder;

import java.util.List;

/**
 * Fixes TypeHolder's type argument to List<Comment>.
 */
class VideoNewsListTask extends TypeHolder<List<Comment>> {
    public VideoNewsListTask() {}
}
