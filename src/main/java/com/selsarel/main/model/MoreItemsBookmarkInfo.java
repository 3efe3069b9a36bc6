/*
 * Subtype of BookmarkInfo that adds no fields or behaviour of its own.
 */
package com.selsarel.main.model;

public class MoreItemsBookmarkInfo extends BookmarkInfo {
}
