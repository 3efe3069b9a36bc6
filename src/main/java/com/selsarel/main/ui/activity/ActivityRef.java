/*
 * Holds one DownloadTaskPhotoViewActivity in a final field so it can be passed around.
 */
package com.selsarel.main.ui.activity;

public final class ActivityRef {
    public final DownloadTaskPhotoViewActivity activity;

    public ActivityRef(DownloadTaskPhotoViewActivity activity) {
        this.activity = activity;
    }
}
