package com.welvelix.thcommon_newsui.ui.activity;

/**
 * Holds the screen a list item click is forwarded to; the subtitle file list keeps its
 * SubtitleFileBrowserSheetView here, and the item click casts target back to it.
 */
public final class CallbackHolder {
    public final Object target;

    public CallbackHolder(Object target) {
        this.target = target;
    }
}
