/*
 * Holds one feedback submission: the required topics plus optional text, attachments, contact
 * method, reason tag, rating, log-upload flag, source and extra Bundle. Instances are normally
 * assembled with the nested Builder, whose build copies every field across. Afterwards only
 * content has a setter, while contactMethod and reasonTag are public fields that can be changed
 * directly.
 */
package com.welvelix.feedback.model;

import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public class FeedbackData {
    /**
     * The only value the constructor requires; it is stored as given, not copied.
     */
    @NonNull
    private final String[] topics;
    @Nullable
    private String content;
    @Nullable
    private List<Uri> attachFileUris;

    @Nullable
    public String contactMethod;
    @Nullable
    public String reasonTag;
    /**
     * rate and uploadLogs default to 0 and false when never set through the Builder.
     */
    private int rate;
    private boolean uploadLogs;
    /**
     * Unannotated here, but null unless the Builder set a source.
     */
    private String source;

    private Bundle extra;

    public FeedbackData(@NonNull String[] topics) {
        this.topics = topics;
    }

    @NonNull
    public String[] getTopics() {
        return topics;
    }

    @Nullable
    public String getContent() {
        return content;
    }

    @Nullable
    public List<Uri> getAttachFileUris() {
        return attachFileUris;
    }

    @Nullable
    public String getContactMethod() {
        return contactMethod;
    }

    public boolean isUploadLogs() {
        return uploadLogs;
    }

    /**
     * Returns the reasonTag field; there is no separate tag field.
     */
    @Nullable
    public String getTag() {
        return reasonTag;
    }

    public int getRate() {
        return rate;
    }

    public String getSource() {
        return source;
    }

    public Bundle getExtra() {
        return extra;
    }

    /**
     * The only setter after construction; it replaces whatever content the Builder supplied.
     */
    public void setContent(@NonNull String content) {
        this.content = content;
    }

    public static class Builder {
        @NonNull
        private final String[] topics;
        @Nullable
        private String content;
        @Nullable
        private List<Uri> attachFileUris;
        @Nullable
        private String contactMethod;
        private boolean uploadLogs;
        @Nullable
        private String reasonTag;
        private int rate;
        @Nullable
        private String source;
        @Nullable
        private Bundle extra;

        public Builder(@NonNull String[] topics) {
            this.topics = topics;
        }

        public Builder setContent(@Nullable String content) {
            this.content = content;
            return this;
        }

        public Builder setAttachFileUris(@Nullable List<Uri> attachFileUris) {
            this.attachFileUris = attachFileUris;
            return this;
        }

        public Builder setContactMethod(@Nullable String contactMethod) {
            this.contactMethod = contactMethod;
            return this;
        }

        public Builder setUploadLogs(boolean uploadLogs) {
            this.uploadLogs = uploadLogs;
            return this;
        }

        public Builder setReasonTag(@Nullable String reasonTag) {
            this.reasonTag = reasonTag;
            return this;
        }

        public Builder setRate(int rate) {
            this.rate = rate;
            return this;
        }

        public Builder setSource(@Nullable String source) {
            this.source = source;
            return this;
        }

        public Builder setExtra(@Nullable Bundle extra) {
            this.extra = extra;
            return this;
        }

        /**
         * Copies references, not contents: the topics array, Uri list and Bundle are shared with
         * the Builder and with every FeedbackData built from it, so later changes to them show in
         * all. Calling build again gives a new instance with the Builder's current values.
         */
        public FeedbackData build() {
            FeedbackData data = new FeedbackData(topics);
            data.content = this.content;
            data.attachFileUris = this.attachFileUris;
            data.contactMethod = this.contactMethod;
            data.uploadLogs = this.uploadLogs;
            data.reasonTag = this.reasonTag;
            data.rate = this.rate;
            data.source = this.source;
            data.extra = this.extra;
            return data;
        }
    }
}
