/*
 * Fixed topic label strings for user feedback, exposed as public constants; the class holds no
 * behavior beyond these values.
 */
package com.selsarel.main.business;

public class FeedbackHelper {
    public static final String FEEDBACK_TOPIC_CAST_FAILED = "Cast Failed";
    /**
     * The value is just "Crash", though the name also covers errors.
     */
    public static final String FEEDBACK_TOPIC_CRASH_OR_ERRORS = "Crash";
    public static final String FEEDBACK_TOPIC_TYPE_OTHER = "Other";
    public static final String FEEDBACK_TOPIC_SUGGESTION = "Suggestion";
    public static final String FEEDBACK_TOPIC_DOWNLOAD_ISSUE = "Download Issue";
    public static final String FEEDBACK_TOPIC_TOO_MANY_ADS = "Too many ads";
    public static final String FEEDBACK_TOPIC_PURCHASE_ISSUE = "Purchase Issue";
}
