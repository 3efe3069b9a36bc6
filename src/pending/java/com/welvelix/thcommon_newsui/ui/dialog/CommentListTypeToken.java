package com.welvelix.thcommon_newsui.ui.dialog;

import java.util.List;

import comment.Comment;
import json.TypeCapture;

/**
 * Captures the generic type List<Comment>, which type erasure would otherwise lose, for JSON
 * deserialisation.
 */
class CommentListTypeToken extends TypeCapture<List<Comment>> {
    public CommentListTypeToken() {
    }
}
