/*
 * An empty final class with no members.
 */
package com.welvelix.thcommon_newsui.ui.activity;

public final class NewsActivityHelper {
}
