/*
 * Holds one subtitle setting record and carries it across a Parcel: an id, video path, subtitle
 * path, style, sync offset, update time and enabled flag. CREATOR.createFromParcel and
 * writeToParcel must use the same field order, which is id, path, name, style, scale, the enabled
 * byte, then delay. A default-built instance is enabled and has a fresh SubtitleStyle. A
 * parcel-built instance takes every value, style included, from the stream.
 */
package com.welvelix.thvideoplayer.model;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

public class SubtitleSettingsInfo implements Parcelable
{
    public static final Parcelable.Creator<SubtitleSettingsInfo> CREATOR = new Parcelable.Creator<SubtitleSettingsInfo>() {
        @Override
        public final SubtitleSettingsInfo createFromParcel(@NonNull Parcel parcel) {
            // The int constructor allocates no SubtitleStyle, since style is replaced by the
            // parcel read below anyway.
            SubtitleSettingsInfo settingsInfo = new SubtitleSettingsInfo(0);
            settingsInfo.enabled = true;
            settingsInfo.id = parcel.readLong();
            settingsInfo.path = parcel.readString();
            settingsInfo.name = parcel.readString();
            // SubtitleStyle's class loader is used so the nested Parcelable can be found. This
            // yields whatever writeParcelable stored, including null.
            settingsInfo.style = parcel.readParcelable(SubtitleStyle.class.getClassLoader());
            settingsInfo.scale = parcel.readFloat();
            // Any nonzero byte reads as enabled. writeToParcel only ever writes 1 or 0.
            settingsInfo.enabled = parcel.readByte() != 0;
            settingsInfo.delay = parcel.readLong();
            return settingsInfo;
        }

        @Override
        public final SubtitleSettingsInfo[] newArray(int i) {
            return new SubtitleSettingsInfo[i];
        }
    };
    public long id;
    public String path;
    public String name;
    public SubtitleStyle style;
    public float scale;
    public long delay;
    public boolean enabled;

    /**
     * The default record is enabled, has a fresh style and has zero offset and update time, while
     * id stays 0 and both paths stay null.
     */
    public SubtitleSettingsInfo() {
        enabled = true;
        style = new SubtitleStyle();
        scale = 0.0f;
        delay = 0;
    }

    // Leaves every field at its default; used when reading from a parcel.
    public SubtitleSettingsInfo(int i) {}

    // Accessors under the column names: path is the video path, name the subtitle path, scale
    // the sync offset and delay the update time.
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getVideoPath() {
        return path;
    }

    public void setVideoPath(String videoPath) {
        this.path = videoPath;
    }

    public String getSubtitlePath() {
        return name;
    }

    public void setSubtitlePath(String subtitlePath) {
        this.name = subtitlePath;
    }

    public SubtitleStyle getSubtitleStyle() {
        return style;
    }

    public void setSubtitleStyle(SubtitleStyle style) {
        this.style = style;
    }

    public float getSyncOffset() {
        return scale;
    }

    public void setSyncOffset(float syncOffset) {
        this.scale = syncOffset;
    }

    public long getUpdateTime() {
        return delay;
    }

    public void setUpdateTime(long updateTime) {
        this.delay = updateTime;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(@NonNull Parcel parcel, int i) {
        // Each write must match the read at the same position in createFromParcel. Moving one
        // write, for example putting the enabled byte after delay, shifts every later read onto
        // the wrong bytes.
        parcel.writeLong(this.id);
        parcel.writeString(this.path);
        parcel.writeString(this.name);
        // The flags argument is passed through so the nested style follows the same write rules as
        // this record.
        parcel.writeParcelable(this.style, i);
        parcel.writeFloat(this.scale);
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeLong(this.delay);
    }
}
