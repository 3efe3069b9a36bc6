/*
 * Plain data holders for media files: a base with the shared fields, and nested image and video
 * subtypes that add orientation or duration.
 */
package com.selsarel.main.model;

import android.net.Uri;

/**
 * Common information for video and image files.
 */
public class MediaFile {
    public Uri uri;
    public long id;
    public String path;
    public String mimeType;
    public long size;
    public String name;
    public long addedTime;
    public static class MediaImage extends MediaFile {
        public int orientation;

        public MediaImage() {
        }

        /**
         * Copies each of the seven base fields from an existing MediaFile; orientation is not set
         * here and stays 0 until assigned.
         */
        public MediaImage(MediaFile mediaFile) {
            this.uri = mediaFile.uri;
            this.id = mediaFile.id;
            this.path = mediaFile.path;
            this.mimeType = mediaFile.mimeType;
            this.size = mediaFile.size;
            this.name = mediaFile.name;
            this.addedTime = mediaFile.addedTime;
        }
    }
    public static class MediaVideo extends MediaFile {
        public long duration;
    }
}
