package com.music.models;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

/**
 * Kind of audio list a screen shows. The declaration order is relied on by callers that switch on
 * ordinal(): 0 track, 1 album, 2 artist, 3 playlist, 4 folder.
 */
public enum AudioListType implements Parcelable {
    TRACK(0),
    ALBUM(1),
    ARTIST(2),
    PLAYLIST(3),
    FOLDER(4);

    /**
     * Stable number of the type, used in thumbnail cache keys ("id_value").
     */
    public final int value;

    AudioListType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public static final Creator<AudioListType> CREATOR = new Creator<AudioListType>() {
        @Override
        public AudioListType createFromParcel(Parcel in) {
            return values()[in.readInt()];
        }

        @Override
        public AudioListType[] newArray(int size) {
            return new AudioListType[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeInt(ordinal());
    }
}
