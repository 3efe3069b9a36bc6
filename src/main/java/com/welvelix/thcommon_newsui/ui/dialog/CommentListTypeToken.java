/*
 * Captures the generic type List of Comment so that Gson can deserialize a JSON array into
 * comments.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import java.util.List;

import comment.Comment;
import com.google.gson.reflect.TypeToken;

class CommentListTypeToken extends TypeToken<List<Comment>> {
    public CommentListTypeToken() {
    }
}
