/*
 * Captures List<Comment> as a runtime type so Gson can deserialize comment lists.
 */
package com.welvelix.thcommon_newsui.domain.presenter;

import comment.Comment;
import com.google.gson.reflect.TypeToken;

import java.util.List;

class VideoNewsListTypeToken extends TypeToken<List<Comment>> {
    public VideoNewsListTypeToken() {
    }
}
