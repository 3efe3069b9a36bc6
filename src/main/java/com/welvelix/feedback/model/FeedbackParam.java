/*
 * Carries a feedback request's settings between Android components as a Parcelable: several
 * nullable strings, a string array, two boolean flags and an extras Bundle. writeToParcel and
 * CREATOR must list the fields in the same order, because a Parcel is read back by position, not
 * by name. Builder sets only the topic and leaves the other fields at their defaults.
 */
package com.welvelix.feedback.model;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

public class FeedbackParam implements Parcelable {

    @Nullable
    public String[] attachmentPaths;

    @Nullable
    public String contactEmail;

    @Nullable
    public String contactName;

    public boolean includeDeviceInfo;

    @Nullable
    public String appVersion;

    @Nullable
    public String feedbackContent;

    public String topicId;

    public boolean anonymous;

    public Bundle extras;

    /**
     * Where the feedback screen was opened from; sent as the feedback's source.
     */
    @Nullable
    public String source;

    /**
     * Extra label sent with the feedback as its tag.
     */
    @Nullable
    public String extraInfo;

    public FeedbackParam() {
    }

    /**
     * Sets no field, so it yields the same empty object as the no-argument constructor.
     */
    public FeedbackParam(int unused) {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // A null array or string is written as null and read back as null, so the nullable fields
        // survive the round trip.
        dest.writeStringArray(this.attachmentPaths);
        dest.writeString(this.contactEmail);
        dest.writeString(this.contactName);
        // Each boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        dest.writeByte((byte) (this.includeDeviceInfo ? 1 : 0));
        dest.writeString(this.appVersion);
        dest.writeString(this.feedbackContent);
        dest.writeString(this.topicId);
        dest.writeByte((byte) (this.anonymous ? 1 : 0));
        dest.writeBundle(this.extras);
        dest.writeString(this.source);
        dest.writeString(this.extraInfo);
    }

    public static final Creator<FeedbackParam> CREATOR = new Creator<FeedbackParam>() {
        @Override
        public FeedbackParam createFromParcel(Parcel source) {
            FeedbackParam feedbackParam = new FeedbackParam();
            feedbackParam.attachmentPaths = source.createStringArray();
            feedbackParam.contactEmail = source.readString();
            feedbackParam.contactName = source.readString();
            feedbackParam.includeDeviceInfo = source.readByte() != 0;
            feedbackParam.appVersion = source.readString();
            feedbackParam.feedbackContent = source.readString();
            feedbackParam.topicId = source.readString();
            feedbackParam.anonymous = source.readByte() != 0;
            // Passing this class's loader lets the Bundle unparcel any Parcelable values it holds.
            feedbackParam.extras = source.readBundle(FeedbackParam.class.getClassLoader());
            feedbackParam.source = source.readString();
            feedbackParam.extraInfo = source.readString();
            return feedbackParam;
        }

        @Override
        public FeedbackParam[] newArray(int size) {
            return new FeedbackParam[size];
        }
    };

    public static class Builder {
        /**
         * build returns this same instance, so calling defaultTopic after build changes the object
         * already handed out.
         */
        private final FeedbackParam param = new FeedbackParam();

        /**
         * The topic the feedback screen preselects.
         */
        public Builder defaultTopic(String topicId) {
            param.topicId = topicId;
            return this;
        }

        public FeedbackParam build() {
            return param;
        }
    }
}
