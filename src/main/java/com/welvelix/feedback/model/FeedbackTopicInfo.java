/*
 * A Parcelable pair of topic name and description, written and read as two strings.
 */
package com.welvelix.feedback.model;

import android.os.Parcel;
import android.os.Parcelable;

public class FeedbackTopicInfo implements Parcelable {
    public String topicDescription;
    public String topicName;

    /**
     * Leaves both fields null; createFromParcel fills them after construction.
     */
    public FeedbackTopicInfo() {
    }

    public FeedbackTopicInfo(String topicName, String topicDescription) {
        this.topicName = topicName;
        this.topicDescription = topicDescription;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The name goes first and the description second, and createFromParcel reads them in that
        // order; changing one side alone would swap the two fields.
        dest.writeString(this.topicName);
        dest.writeString(this.topicDescription);
    }

    public static final Creator<FeedbackTopicInfo> CREATOR = new Creator<FeedbackTopicInfo>() {
        @Override
        public FeedbackTopicInfo createFromParcel(Parcel source) {
            FeedbackTopicInfo feedbackTopicInfo = new FeedbackTopicInfo();
            feedbackTopicInfo.topicName = source.readString();
            feedbackTopicInfo.topicDescription = source.readString();
            return feedbackTopicInfo;
        }

        @Override
        public FeedbackTopicInfo[] newArray(int size) {
            return new FeedbackTopicInfo[size];
        }
    };

}
