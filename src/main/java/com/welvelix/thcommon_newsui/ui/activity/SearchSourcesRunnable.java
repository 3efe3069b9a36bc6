/*
 * Background search over the news source list for the source search screen. The query and every
 * source's name and domain are normalized the same way, matches are collected with duplicate names
 * dropped, and the list is handed to the UI thread with a flag for a blank query.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.text.TextUtils;
import android.view.KeyEvent;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

public final class SearchSourcesRunnable implements Runnable {
    public final int action;
    public final KeyEvent.Callback callback;
    public final String query;

    /**
     * Only code 0 does anything, and it needs a NewsSourceSearchActivity as the callback.
     */
    public SearchSourcesRunnable(KeyEvent.Callback callback2, String query, int action) {
        this.action = action;
        this.callback = callback2;
        this.query = query;
    }

    @Override
    public final void run() {
        boolean blankQuery;
        int action = this.action;
        String query = this.query;
        KeyEvent.Callback callback2 = this.callback;
        switch (action) {
            case 0:
                NewsSourceSearchActivity newsSourceSearchActivity = (NewsSourceSearchActivity) callback2;
                ArrayList arrayList = new ArrayList();
                // Null becomes empty; whitespace is removed and the rest lowercased, so " Daily
                // Times " becomes "dailytimes".
                String lowerCase = query == null ? "" : query.replaceAll("\\s+", "").toLowerCase();
                boolean isEmpty = TextUtils.isEmpty(lowerCase);
                // A blank query skips matching and posts an empty list with blankQuery set.
                if (!isEmpty) {
                    // Match ignoring whitespace and case, skipping sources with a duplicate name.
                    HashSet hashSet = new HashSet();
                    Iterator it2 = newsSourceSearchActivity.allSources.iterator();
                    while (it2.hasNext()) {
                        NewsSourceItemInfo newsSourceItemInfo = (NewsSourceItemInfo) it2.next();
                        String lowerCase2 = newsSourceItemInfo.getName().replaceAll("\\s+", "").toLowerCase();
                        String lowerCase3 = newsSourceItemInfo.getDomain().replaceAll("\\s+", "").toLowerCase();
                        // Substring match on name or domain: "times" matches a source named "Daily
                        // Times".
                        if (lowerCase2.contains(lowerCase) || lowerCase3.contains(lowerCase)) {
                            // The set holds normalized names, so of two sources named "Daily
                            // Times" and "dailytimes" only the first in allSources is kept.
                            if (hashSet.add(lowerCase2)) {
                                arrayList.add(newsSourceItemInfo);
                            }
                        }
                    }
                    blankQuery = false;
                } else {
                    blankQuery = true;
                }
                newsSourceSearchActivity.runOnUiThread(new UpdateSourceListRunnable(newsSourceSearchActivity, arrayList, blankQuery));
                return;
            default:
                // (Other actions ran an ad library's lambda merged here; no app code posts it.)
                return;
        }
    }
}
