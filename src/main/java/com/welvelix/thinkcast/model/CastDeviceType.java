/*
 * Lists the cast protocols a device can use, each tied to a string resource so that its display
 * name is localized.
 */
package com.welvelix.thinkcast.model;

import android.content.Context;

import androidx.annotation.StringRes;

import com.welvelix.thinkcast.R;

/**
 * Cast Device Type enum
 */
public enum CastDeviceType {
    DLNA(R.string.dlna),
    GOOGLE_CAST(R.string.google_cast),
    AIRPLAY(R.string.airplay),
    ROKU(R.string.roku);

    @StringRes
    private int mNameResId;

    CastDeviceType(@StringRes int nameResId){
        mNameResId = nameResId;
    }

    /**
     * The name is resolved through the given Context on each call, so it follows the current
     * locale.
     */
    public String getName(Context context){
        return context.getString(mNameResId);
    }
}
