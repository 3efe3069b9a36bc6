package com.welvelix.thcommon_newsui.ui.dialog;

import androidx.annotation.NonNull;

/**
 * More-actions menu of one news item; from is the place the menu was opened from.
 */
public final class NewsItemMoreDialog {

    /** Actions picked in the menu, on the news item it was opened for. */
    public interface Listener {
        void onHide(int from);

        void onBlockSource(int from, @NonNull String name);

        void onShare(int from);

        void onCopyLink(int from);

        void onReport(int from, @NonNull String name);

        void onSave(int from);
    }
}
