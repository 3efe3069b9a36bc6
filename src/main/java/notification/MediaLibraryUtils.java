package notification;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;

/**
 * What the website notification picks from: the title/content string pairs (one index picks both,
 * so the arrays keep the same length and order) and the heads-up layout heights.
 */
public final class MediaLibraryUtils {
    public static final Logger2 logger = Logger2.forClass(MediaLibraryUtils.class);

    public static final int[] titleResIds = new int[]{
            R.string.website_notify_title_1,
            R.string.website_notify_title_2,
            R.string.website_notify_title_3,
            R.string.website_notify_title_4,
            R.string.website_notify_title_5,
            R.string.website_notify_title_6,
            R.string.website_notify_title_7,
            R.string.website_notify_title_8,
            R.string.website_notify_title_9,
            R.string.website_notify_title_10,
            R.string.website_notify_title_11,
            R.string.website_notify_title_12,
            R.string.website_notify_title_13,
            R.string.website_notify_title_14,
            R.string.website_notify_title_15,
            R.string.website_notify_title_16,
            R.string.website_notify_title_17,
            R.string.website_notify_title_18,
            R.string.website_notify_title_19,
            R.string.website_notify_title_20,
            R.string.website_notify_title_21,
            R.string.website_notify_title_22,
            R.string.website_notify_title_23,
            R.string.website_notify_title_24,
            R.string.website_notify_title_25,
            R.string.website_notify_title_26,
            R.string.website_notify_title_27,
            R.string.website_notify_title_28,
            R.string.website_notify_title_29,
            R.string.website_notify_title_30
    };

    public static final int[] contentResIds = new int[]{
            R.string.website_notify_message_1,
            R.string.website_notify_message_2,
            R.string.website_notify_message_3,
            R.string.website_notify_message_4,
            R.string.website_notify_message_5,
            R.string.website_notify_message_6,
            R.string.website_notify_message_7,
            R.string.website_notify_message_8,
            R.string.website_notify_message_9,
            R.string.website_notify_message_10,
            R.string.website_notify_message_11,
            R.string.website_notify_message_12,
            R.string.website_notify_message_13,
            R.string.website_notify_message_14,
            R.string.website_notify_message_15,
            R.string.website_notify_message_16,
            R.string.website_notify_message_17,
            R.string.website_notify_message_18,
            R.string.website_notify_message_19,
            R.string.website_notify_message_20,
            R.string.website_notify_message_21,
            R.string.website_notify_message_22,
            R.string.website_notify_message_23,
            R.string.website_notify_message_24,
            R.string.website_notify_message_25,
            R.string.website_notify_message_26,
            R.string.website_notify_message_27,
            R.string.website_notify_message_28,
            R.string.website_notify_message_29,
            R.string.website_notify_message_30
    };

    /**
     * Heights of the heads-up layout; H48dp has no layout of its own.
     */
    public enum HeightSpec {
        H48dp,
        H90dp,
        H90dp_WithBottomGap,
        H120dp
    }
}
