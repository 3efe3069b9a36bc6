/*
 * Describes a remote config key in one of two shapes: a constant key string, or a prefix with
 * segments and optional postfixes. Each constructor fills one shape. toString joins whichever
 * fields are set into a tagged string, which ABTestManager uses as its cache key.
 */
package com.welvelix.common.remoteconfig;

import android.text.TextUtils;

/**
 * A remote config key: either a constant key used as is, or a prefix with segments and postfixes
 * that RemoteConfigKeyFinder resolves to the most specific key that exists.
 */
public class RemoteConfigKey {

    private String mKey;
    private String mPrefix;
    private String[] mSegments;
    /**
     * Protected so that subclasses such as LocaleRemoteConfigKey can fill it in their
     * constructors; toString skips it when it is null or empty.
     */
    protected String[] mPostfixes;

    public RemoteConfigKey(String key) {
        mKey = key;
    }

    public RemoteConfigKey(String prefix, String segment) {
        this(prefix, new String[]{segment});
    }

    public RemoteConfigKey(String prefix, String[] segments) {
        mPrefix = prefix;
        mSegments = segments;
    }

    public RemoteConfigKey(String prefix, String[] segments, String[] postfixes) {
        this(prefix, segments);
        mPostfixes = postfixes;
    }

    /**
     * Copies field references only, so the copy shares the segments and postfixes arrays with
     * other.
     */
    public RemoteConfigKey(RemoteConfigKey other) {
        mKey = other.mKey;
        mPrefix = other.mPrefix;
        mSegments = other.mSegments;
        mPostfixes = other.mPostfixes;
    }

    public String getKey() {
        return mKey;
    }

    public String getPrefix() {
        return mPrefix;
    }

    public String[] getSegments() {
        return mSegments;
    }

    public String[] getPostfixes() {
        return mPostfixes;
    }

    public void setPostfixes(String[] postfixes) {
        mPostfixes = postfixes;
    }

    @Override
    public String toString() {
        // Fields are printed in the order key, prefix, postfix, segments. For example, prefix ads
        // with segments a,b and postfix en gives [Prefix: ads][Postfix: en][Segments: a,b].
        StringBuilder sb = new StringBuilder();
        if (mKey != null) {
            sb.append("[Key: ").append(mKey).append("]");
        }
        if (mPrefix != null) {
            sb.append("[Prefix: ").append(mPrefix).append("]");
        }
        if (mPostfixes != null && mPostfixes.length > 0) {
            sb.append("[Postfix: ").append(TextUtils.join(",", mPostfixes)).append("]");
        }
        if (mSegments != null && mSegments.length > 0) {
            sb.append("[Segments: ").append(TextUtils.join(",", mSegments)).append("]");
        }
        return sb.toString();
    }
}
