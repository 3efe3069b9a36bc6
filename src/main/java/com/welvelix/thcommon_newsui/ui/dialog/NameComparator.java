/*
 * Orders comments by their createdAt string, newest first, by comparing the second value with the
 * first lexicographically. This follows time order only when all timestamps share one fixed-width,
 * most-significant-first format.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import android.text.TextUtils;

import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

import comment.Comment;

public final class NameComparator implements Comparator {
    public final CommentDialog dialog;

    public NameComparator(CommentDialog commentDialog) {
        this.dialog = commentDialog;
    }

    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        String otherCreatedAt;
        Comment comment = (Comment) first;
        Comment comment2 = (Comment) second;
        AtomicInteger atomicInteger = CommentDialog.idCounter;
        this.dialog.getClass();
        String createdAt = comment != null ? comment.getCreatedAt() : null;
        if (comment2 != null) {
            otherCreatedAt = comment2.getCreatedAt();
        } else {
            otherCreatedAt = null;
        }
        // Null comments and empty timestamps sort last. Both empty gives 0, only the first empty
        // gives 1, and only the second empty gives -1.
        if (TextUtils.isEmpty(createdAt) && TextUtils.isEmpty(otherCreatedAt)) {
            return 0;
        }
        if (TextUtils.isEmpty(createdAt)) {
            return 1;
        }
        if (TextUtils.isEmpty(otherCreatedAt)) {
            return -1;
        }
        return otherCreatedAt.compareTo(createdAt);
    }
}
