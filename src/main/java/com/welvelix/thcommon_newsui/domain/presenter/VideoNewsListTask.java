/*
 * Gson TypeToken that keeps List<Comment>'s element type for deserializing comments.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import comment.Comment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class VideoNewsListTask extends TypeToken<List<Comment>> {
    public VideoNewsListTask() {}
}
