/*
 * Keeps an in-memory set of clipboard URLs to ignore, shared through a lazily created singleton.
 * The set is never persisted, so it empties when the process ends or clearCache is called.
 */
package com.selsarel.main.business;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class ClipBoardController {
    private static volatile ClipBoardController gClipBoardController;
    private final Context mAppContext;
    private final Set<String> mClipboardIgnoreLinkSet;

    public static ClipBoardController getInstance(Context context) {
        if (gClipBoardController == null) {
            synchronized (ClipBoardController.class) {
                if (gClipBoardController == null) {
                    gClipBoardController = new ClipBoardController(context.getApplicationContext());
                }
            }
        }
        return gClipBoardController;
    }

    /**
     * Public, so an instance made directly has its own set, separate from the one getInstance
     * returns.
     */
    public ClipBoardController(Context context) {
        mAppContext = context.getApplicationContext();
        mClipboardIgnoreLinkSet = new HashSet<>();
    }


    /**
     * Exact string match: URLs differing only in case or a trailing slash count as different.
     */
    public boolean hasClipboardUrlIgnored(String url) {
        return mClipboardIgnoreLinkSet.contains(url);
    }

    public void addClipboardIgnoredUrl(String url) {
        mClipboardIgnoreLinkSet.add(url);
    }

    public void clearCache() {
        if (mClipboardIgnoreLinkSet != null && mClipboardIgnoreLinkSet.size() > 0) {
            mClipboardIgnoreLinkSet.clear();
        }
    }
}
