/*
 * Orders comments newest first by comparing their createdAt strings, with undated comments placed
 * last.
 */
package app.explore.ui;

import android.text.TextUtils;

import comment.Comment;

import java.util.Comparator;

public final class SourceNameComparator implements Comparator {
    @Override
    public final int compare(Object commentObj, Object commentObj2) {
        String dateStr1;
        String dateStr2;
        Comment comment1 = (Comment) commentObj;
        Comment comment2 = (Comment) commentObj2;
        // A null comment is treated the same as a comment with no date.
        if (comment1 == null) {
            dateStr1 = null;
        } else {
            dateStr1 = comment1.getCreatedAt();
        }

        if (comment2 == null) {
            dateStr2 = null;
        } else {
            dateStr2 = comment2.getCreatedAt();
        }

        // A null or empty date sorts after any dated comment. An undated first argument returns 1,
        // which moves it later, and two undated comments tie.
        if (TextUtils.isEmpty(dateStr1) && TextUtils.isEmpty(dateStr2)) {
            return 0;
        } else if (TextUtils.isEmpty(dateStr1)) {
            return 1;
        } else if (TextUtils.isEmpty(dateStr2)) {
            return -1;
        } else {
            // The arguments are swapped to give descending order. The comparison is character by
            // character, so it follows time order only when all dates share one fixed-width
            // format.
            return dateStr2.compareTo(dateStr1);
        }
    }
}
