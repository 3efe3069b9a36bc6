/*
 * Orders comments by like count, highest first, by comparing the second argument's count with the
 * first's; equal counts compare as 0.
 */
package com.welvelix.thcommon_newsui.ui.dialog;

import java.util.Comparator;
import java.util.concurrent.atomic.AtomicInteger;

import comment.Comment;

public final class CountDescComparator implements Comparator {
    @Override // java.util.Comparator
    public final int compare(Object first, Object second) {
        Comment comment = (Comment) first;
        Comment comment2 = (Comment) second;
        AtomicInteger atomicInteger = CommentDialog.idCounter;
        return Integer.compare(comment2.getLikesCount(), comment.getLikesCount());
    }
}
