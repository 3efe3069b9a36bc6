/*
 * Wraps a summary result: a status code, a message and one NewsSummeryInfo payload under the JSON
 * keys code, msg and data. Parcelling writes the two scalars first and then the payload as a
 * nested Parcelable. The Parcel constructor reads them back in that order, using NewsSummeryInfo's
 * class loader to locate the payload's creator.
 */
package com.welvelix.thcommon_newscore.data.entity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import json.JsonFieldName;

public class NewsSummeryResponse implements Parcelable {

    @JsonFieldName("code")
    private int code;

    @JsonFieldName("msg")
    private String msg;

    @JsonFieldName("data")
    private NewsSummeryInfo data;

    public NewsSummeryResponse(Parcel in) {
        code = in.readInt();
        msg = in.readString();
        // readParcelable uses the class name written alongside the object and this class loader to
        // find NewsSummeryInfo.CREATOR; if data was null when written, it reads back as null.
        data = in.readParcelable(NewsSummeryInfo.class.getClassLoader());
    }

    public NewsSummeryResponse() {
    }

    public int getCode() {
        return code;
    }

    public NewsSummeryInfo getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @NonNull
    @Override
    public String toString() {
        return "NewsSummeryResponse{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
        // writeParcelable records the payload's class name before its fields, which is the form
        // readParcelable in the Parcel constructor expects.
        dest.writeParcelable(data, flags);
    }

    public static final Creator<NewsSummeryResponse> CREATOR = new Creator<NewsSummeryResponse>() {
        @Override
        public NewsSummeryResponse createFromParcel(Parcel in) {
            return new NewsSummeryResponse(in);
        }

        @Override
        public NewsSummeryResponse[] newArray(int size) {
            return new NewsSummeryResponse[size];
        }
    };
}
