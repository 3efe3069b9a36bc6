/*
 * Describes one short play for the UI (title, episode counts, cover, description, share link,
 * tags, a selection flag and a last-watched index) and flattens it into an Android Parcel. CREATOR
 * and writeToParcel define the layout together: both handle ten values in one fixed order, with
 * totalEpisodes before currentEpisode, so any field added or moved must change in both places.
 */
package com.telterel.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class MyShortPlay implements Parcelable {

    public long playId;
    public String title;
    public int currentEpisode;
    public int totalEpisodes;
    public String coverUrl;
    public String description;
    public String shareUrl;
    public List<String> tags;
    /**
     * Selection state for the UI; the full constructor always starts it at false.
     */
    public boolean isChecked;
    public int lastWatchedIndex;

    public static final Parcelable.Creator<MyShortPlay> CREATOR = new Parcelable.Creator<MyShortPlay>() {
        @Override
        public final MyShortPlay createFromParcel(Parcel in) {
            MyShortPlay play = new MyShortPlay();
            play.playId = in.readLong();
            play.title = in.readString();
            play.totalEpisodes = in.readInt();
            play.currentEpisode = in.readInt();
            play.coverUrl = in.readString();
            play.description = in.readString();
            play.shareUrl = in.readString();
            // Pairs with writeStringList below and always yields an ArrayList, whatever List type
            // was written.
            play.tags = in.createStringArrayList();
            // The boolean travels as one byte, 1 for true and 0 for false; any nonzero byte reads
            // back as true.
            play.isChecked = in.readByte() != 0;
            play.lastWatchedIndex = in.readInt();
            return play;
        }

        @Override
        public final MyShortPlay[] newArray(int size) {
            return new MyShortPlay[size];
        }
    };

    /**
     * Leaves lastWatchedIndex at 0, and stores the category argument in shareUrl.
     */
    public MyShortPlay(long id, String title, int totalEp, int currentEp,
    String url, String summary, String category, ArrayList<String> tagList) {
        this.playId = id;
        this.title = title;
        this.totalEpisodes = totalEp;
        this.currentEpisode = currentEp;
        this.coverUrl = url;
        this.description = summary;
        this.shareUrl = category;
        this.tags = tagList;
        this.isChecked = false;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(playId);
        dest.writeString(title);
        dest.writeInt(totalEpisodes);
        dest.writeInt(currentEpisode);
        dest.writeString(coverUrl);
        dest.writeString(description);
        dest.writeString(shareUrl);
        dest.writeStringList(tags);
        dest.writeByte(isChecked ? (byte) 1 : (byte) 0);
        dest.writeInt(lastWatchedIndex);
    }

    /**
     * Empty constructor used by CREATOR, which then fills every field from the parcel.
     */
    public MyShortPlay() {}
}
