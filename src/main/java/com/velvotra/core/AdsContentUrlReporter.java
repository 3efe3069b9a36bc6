/*
 * Keeps up to five recent, distinct http or https content URLs in one process-wide list behind a
 * lazily created singleton. reportContentUrl filters and trims each URL before storing it.
 * getContentUrls returns a snapshot, and clearContentUrls empties the list. All three methods lock
 * the single instance, and that lock guards the static list.
 */
package com.velvotra.core;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.welvelix.common.ThLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class AdsContentUrlReporter {

    private static final ThLog gDebug = ThLog.createCommonLogger("AdsContentUrlReporter");

    private final static int URL_T0_KEEP = 5;
    private static final int URL_MAX_LENGTH = 500;

    private static volatile AdsContentUrlReporter gInstance;

    private static final List<String> sContentUrls = new LinkedList<>();

    /**
     * Uses double-checked locking; the volatile field makes the fully built instance visible to
     * threads that skip the lock.
     */
    public static AdsContentUrlReporter getInstance() {
        if (gInstance == null) {
            synchronized (AdsContentUrlReporter.class) {
                if (gInstance == null) {
                    gInstance = new AdsContentUrlReporter();
                }
            }
        }
        return gInstance;
    }

    public synchronized void reportContentUrl(String url) {
        gDebug.d("==> reportContentUrl: " + url);

        if (TextUtils.isEmpty(url)) {
            return;
        }

        if (url.startsWith("https://play.google.com/")) {
            gDebug.d("Google play, skip");
            return;
        }

        if (!url.startsWith("https://") && !url.startsWith("http://")) {
            gDebug.d("Not https or http, skip");
            return;
        }

        // Trimming runs before the duplicate check, so two URLs that share their first 500
        // characters count as one.
        if (url.length() > URL_MAX_LENGTH) {
            gDebug.d("Url is too long, trim to " + URL_MAX_LENGTH);
            url = url.substring(0, URL_MAX_LENGTH);
        }

        if (sContentUrls.contains(url)) {
            gDebug.d("Already contains, skip");
            return;
        }

        // With five entries stored, index 0 is the oldest and is dropped first, so the list stays
        // at five.
        if (sContentUrls.size() >= URL_T0_KEEP) {
            sContentUrls.remove(0);
        }
        sContentUrls.add(url);
        gDebug.d("reportContentUrl added: " + url);
    }

    @NonNull
    public synchronized List<String> getContentUrls() {
        // Returns a copy in oldest-first order, so callers can iterate it without holding the
        // lock.
        return new ArrayList<>(sContentUrls);
    }

    public synchronized void clearContentUrls() {
        sContentUrls.clear();
    }
}
