/*
 * Filter choices for queries: images, videos, both, or all files.
 */
package com.selsarel.main.business.download.model;

public enum QueryFileType {
    Image,
    Video,
    ImageAndVideo,
    All
}
