/*
 * Holds one short play's metadata, categories, collection counts and episodes. It can be built
 * from a server JSONObject or passed between Android components as a Parcelable. createFromJSON
 * reads the required fields into the constructor, then fills in categories, collection info and
 * the valid episodes. writeToParcel and the Parcel constructor must handle the same fields in the
 * same order, and episodes are left out of the parcel.
 */
package com.bytedance.sdk.shortplay.api;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.bytedance.sdk.shortplay.internal.Episode;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShortPlay implements Parcelable {
    public static final int PROGRESS_STATE_END = 1;
    public static final int PROGRESS_STATE_NOT_END = 2;

    public final long id;
    public final String title;
    /**
     * {@link #PROGRESS_STATE_END 或 #PROGRESS_STATE_NOT_END}
     */
    public final int progressState;
    public final String desc;
    public final String coverImage;
    public final String language;
    public final int total;
    /**
     * Transient and not written to the Parcel, so a copy rebuilt from a Parcel always has an empty
     * list. Only createFromJSON fills it.
     */
    public final transient ArrayList<Episode> episodes = new ArrayList<>();
    //短剧分类信息
    public ArrayList<ShortPlayCategory> categories = new ArrayList<>();

    //短剧总收藏数
    public int totalCollectCount;
    //是否收藏
    public boolean isCollected;

    public ShortPlay(long id, String title, int total, int progressState, String desc, String coverImage, String language) {
        this.id = id;
        this.title = title;
        this.total = total;
        this.progressState = progressState;
        this.desc = desc;
        this.coverImage = coverImage;
        this.language = language;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding or moving a field in one
     * without the other shifts every later value.
     */
    public ShortPlay(Parcel in) {
        id = in.readLong();
        title = in.readString();
        total = in.readInt();
        progressState = in.readInt();
        desc = in.readString();
        coverImage = in.readString();
        language = in.readString();
        categories = in.createTypedArrayList(ShortPlayCategory.CREATOR);
        // The boolean travels as an int: 1 for true, and any other value is read back as false.
        isCollected = in.readInt() == 1;
        totalCollectCount = in.readInt();
    }

    public static final Creator<ShortPlay> CREATOR = new Creator<ShortPlay>() {
        @Override
        public ShortPlay createFromParcel(Parcel in) {
            return new ShortPlay(in);
        }

        @Override
        public ShortPlay[] newArray(int size) {
            return new ShortPlay[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Returns Object's default class-and-hash text, not the play's fields.
        return super.toString();
    }

    /**
     * A missing title, desc, cover_image, shortplay_id, total, progress_state or category throws
     * JSONException. language falls back to an empty string, and the collect-info and episodes
     * blocks may be absent.
     */
    public static ShortPlay createFromJSON(String layoutName, JSONObject obj, long beginTimeMillis) throws JSONException {
        String title = obj.getString("title");
        String desc = obj.getString("desc");
        String coverImage = obj.getString("cover_image");
        long id = obj.getLong("shortplay_id");
        int total = obj.getInt("total");
        int progressState = obj.getInt("progress_state");
        String lang = obj.optString("language");
        ShortPlay playlet = new ShortPlay(id, title, total, progressState, desc, coverImage, lang);

        // The category object maps id strings to names, so {"12":"Drama"} becomes one category
        // with id 12 and name "Drama".
        JSONObject playletCategoryJSON = obj.getJSONObject("category");
        Iterator<String> keyIt = playletCategoryJSON.keys();
        while(keyIt.hasNext()) {
            String key = keyIt.next();
            try {
                playlet.categories.add(new ShortPlayCategory(Long.parseLong(key), playletCategoryJSON.getString(key)));
            } catch (Exception e) {
                // entries whose key is not a numeric id are skipped
            }
        }

        JSONObject totalCollectInfoJson = obj.optJSONObject("total_collect_info");
        if(totalCollectInfoJson != null) {
            // optInt gives 0 when count is missing or not a number.
            playlet.totalCollectCount = totalCollectInfoJson.optInt("count");
        }
        JSONObject userCollectInfoJson = obj.optJSONObject("user_collect_info");
        if(userCollectInfoJson != null) {
            // Only a count of exactly 1 marks the play as collected. A count of 0 or 2, or a
            // missing count, leaves it false.
            playlet.isCollected = userCollectInfoJson.optInt("count") == 1;
        }

        JSONArray episodesJSON = obj.optJSONArray("episodes");
        if(episodesJSON != null) {
            for(int i = 0; i < episodesJSON.length(); i++) {
                // getJSONObject throws JSONException if an element is not an object, which aborts
                // the whole parse.
                JSONObject episodeJSON = episodesJSON.getJSONObject(i);
                // Each episode gets this play, the layout name and the start time. Episodes that
                // report themselves invalid are dropped.
                Episode episode = new Episode(playlet, episodeJSON, layoutName, beginTimeMillis);
                if(episode.isValid()) {
                    playlet.episodes.add(episode);
                }
            }
        }
        return playlet;
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(title);
        dest.writeInt(total);
        dest.writeInt(progressState);
        dest.writeString(desc);
        dest.writeString(coverImage);
        dest.writeString(language);
        // Categories are written as a typed list whose entries use
        // ShortPlayCategory.writeToParcel, which matches createTypedArrayList on the reading side.
        dest.writeTypedList(categories);
        dest.writeInt(isCollected ? 1 : 0);
        dest.writeInt(totalCollectCount);
    }

    /**
     * An id and name pair, parcelled as a long followed by a string.
     */
    public static class ShortPlayCategory implements Parcelable {
        public final long id;
        public final String name;

        public ShortPlayCategory(long id, String name) {
            this.id = id;
            this.name = name;
        }

        public ShortPlayCategory(Parcel in) {
            id = in.readLong();
            name = in.readString();
        }

        public static final Creator<ShortPlayCategory> CREATOR = new Creator<ShortPlayCategory>() {
            @Override
            public ShortPlayCategory createFromParcel(Parcel in) {
                return new ShortPlayCategory(in);
            }

            @Override
            public ShortPlayCategory[] newArray(int size) {
                return new ShortPlayCategory[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String toString() {
            return super.toString();
        }

        @Override
        public void writeToParcel(@NonNull Parcel dest, int flags) {
            dest.writeLong(id);
            dest.writeString(name);
        }
    }
}
