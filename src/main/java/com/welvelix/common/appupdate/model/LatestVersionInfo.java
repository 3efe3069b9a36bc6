package com.welvelix.common.appupdate.model;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import oneplayer.local.web.video.player.downloader.vault.R;

import java.util.Arrays;

/**
 * The remote "com_AppUpdateNotify" update config, as UpdateController fills it and UpdateDialog
 * reads it from its "versionInfo" argument. Several fields hold keys their names do not match:
 * fileSize is MinAndroidVersionCode, publishTime is MinSkippableVersionCode, minOsVersion is
 * ImageUrl, maxOsVersion is FrequencyMode, apkMd5 is the title, apkUrl is OpenUrl, extraFlags is
 * the update mode (1 open URL, 2 in-app update), forceUpdate is AutoPopupEnabled, isNotified is
 * AutoUpdateEnabled, isSilent is BackKeyExitEnabled, isPatch is ForceUpdateEnabled and
 * isDismissible is InAppUpdateForegroundEnabled.
 */
public class LatestVersionInfo implements Parcelable {
    public long versionCode;
    public String versionName;
    public long fileSize;
    public int publishTime;
    public boolean forceUpdate;
    public boolean isNotified;
    public boolean isSilent;
    public boolean isPatch;
    public boolean isDismissible;
    public String[] releaseNotes;
    public int extraFlags;
    public String apkUrl;
    public String minOsVersion;
    public String maxOsVersion;
    public String apkMd5;

    public LatestVersionInfo() {
    }

    protected LatestVersionInfo(Parcel in) {
        versionCode = in.readLong();
        versionName = in.readString();
        fileSize = in.readLong();
        publishTime = in.readInt();
        forceUpdate = in.readByte() != 0;
        isNotified = in.readByte() != 0;
        isSilent = in.readByte() != 0;
        isPatch = in.readByte() != 0;
        isDismissible = in.readByte() != 0;
        releaseNotes = in.createStringArray();
        extraFlags = in.readInt();
        apkUrl = in.readString();
        minOsVersion = in.readString();
        maxOsVersion = in.readString();
        apkMd5 = in.readString();
    }

    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(versionCode);
        dest.writeString(versionName);
        dest.writeLong(fileSize);
        dest.writeInt(publishTime);
        dest.writeByte((byte) (forceUpdate ? 1 : 0));
        dest.writeByte((byte) (isNotified ? 1 : 0));
        dest.writeByte((byte) (isSilent ? 1 : 0));
        dest.writeByte((byte) (isPatch ? 1 : 0));
        dest.writeByte((byte) (isDismissible ? 1 : 0));
        dest.writeStringArray(releaseNotes);
        dest.writeInt(extraFlags);
        dest.writeString(apkUrl);
        dest.writeString(minOsVersion);
        dest.writeString(maxOsVersion);
        dest.writeString(apkMd5);
    }

    /** The remote title (apkMd5) when set, else "update to versionName", as UpdateDialog shows it. */
    public String getTitle(Context context) {
        if (!TextUtils.isEmpty(apkMd5)) {
            return apkMd5;
        }
        return context.getString(R.string.update_title_with_version, versionName);
    }

    /** All description lines joined one a line; the default update message when there are none. */
    public String getFullDescription(Context context) {
        if (releaseNotes == null || releaseNotes.length == 0) {
            return context.getString(R.string.dialog_message_update_new_version);
        }
        return TextUtils.join("\n", releaseNotes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<LatestVersionInfo> CREATOR = new Creator<LatestVersionInfo>() {
        @Override
        public LatestVersionInfo createFromParcel(Parcel in) {
            return new LatestVersionInfo(in);
        }

        @Override
        public LatestVersionInfo[] newArray(int size) {
            return new LatestVersionInfo[size];
        }
    };

    @NonNull
    @Override
    public String toString() {
        return "LatestVersionInfo{versionCode=" + versionCode + ", versionName=" + versionName
                + ", minAndroidVersionCode=" + fileSize + ", minSkippableVersionCode=" + publishTime
                + ", autoPopupEnabled=" + forceUpdate + ", autoUpdateEnabled=" + isNotified
                + ", backKeyExitEnabled=" + isSilent + ", forceUpdateEnabled=" + isPatch
                + ", inAppUpdateForegroundEnabled=" + isDismissible
                + ", descriptions=" + Arrays.toString(releaseNotes) + ", updateMode=" + extraFlags
                + ", openUrl=" + apkUrl + ", imageUrl=" + minOsVersion + ", frequencyMode=" + maxOsVersion
                + ", title=" + apkMd5 + "}";
    }
}
