/*
 * Resolves a RemoteConfigKey to a key string that exists, asking a callback about each candidate.
 * An explicit key on the RemoteConfigKey is returned without any check. Otherwise the segments are
 * joined with underscores and shortened from the end. At each length, the postfixed forms are
 * tried before the bare form. In test mode a match on the "test_"-prefixed name also counts, but
 * the unprefixed name is returned. The instance holds only the callback; with no callback, null is
 * returned.
 */
package com.welvelix.common.remoteconfig;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class RemoteConfigKeyFinder {

    private RemoteConfigKeyParserCallback mCallback;

    public RemoteConfigKeyFinder() {

    }

    public RemoteConfigKeyFinder(RemoteConfigKeyParserCallback callback) {
        mCallback = callback;
    }

    public void setCallback(RemoteConfigKeyParserCallback callback) {
        mCallback = callback;
    }

    /**
     * The instance form always passes ignorePostfixHighProbability as false, so shorter and bare
     * forms are still tried.
     */
    public String findProperKeyStr(RemoteConfigKey remoteConfigKey, boolean isRemoteConfigTest) {
        return findProperKeyStr(remoteConfigKey, mCallback, false, isRemoteConfigTest);
    }

    public static String findProperKeyStr(RemoteConfigKey remoteConfigKey, RemoteConfigKeyParserCallback callback,
                                          boolean ignorePostfixHighProbability, boolean isRemoteConfigTest) {
        if(null == callback) {
            return null;
        }

        String constantKeyStr = remoteConfigKey.getKey();
        if(!TextUtils.isEmpty(constantKeyStr)) {
            return constantKeyStr;
        }

        String[] segments = removeEmptySegments(remoteConfigKey.getSegments());
        if(segments == null || segments.length <= 0) {
            return null;
        }

        int postfixesIdx;
        String keyStr;
        String prefix = remoteConfigKey.getPrefix();
        String[] postfixes = remoteConfigKey.getPostfixes();
        int segmentsCount = segments.length;

        // For example, prefix p, segments {a,b} and postfixes {en} try p_a_b_en, p_a_b, p_a_en and
        // p_a in that order. At count 0 the key is empty, so null is returned.
        for(; segmentsCount >= 0; segmentsCount--) {
            keyStr = "";
            // removeEmptySegments leaves only non-empty entries; the check below is only a guard.
            for(postfixesIdx = 0; postfixesIdx < segmentsCount; postfixesIdx++) {
                if(!TextUtils.isEmpty(segments[postfixesIdx])) {
                    if(!TextUtils.isEmpty(keyStr)) {
                        keyStr = keyStr + "_";
                    }
                    keyStr = keyStr + segments[postfixesIdx];
                }
            }

            if(TextUtils.isEmpty(keyStr)) {
                return null;
            }

            if(!TextUtils.isEmpty(prefix)) {
                keyStr = prefix + "_" + keyStr;
            }

            // Postfixes are tried in array order, so the first one that exists wins.
            if(postfixes != null && postfixes.length > 0) {
                for(String postfix: postfixes) {
                    String candidateKeyStr = keyStr + "_" + postfix;
                    if(callback.doesKeyExist(candidateKeyStr)) {
                        return candidateKeyStr;
                    }

                    if(isRemoteConfigTest) {
                        // with test_ prefix to search, the key is returned without it
                        if(callback.doesKeyExist("test_" + candidateKeyStr)) {
                            return candidateKeyStr;
                        }
                    }
                }

                // When postfixes exist but none of them matched, the search stops here without
                // trying the bare or shorter keys.
                if(ignorePostfixHighProbability) {
                    // high probability to ignore postfix
                    return null;
                }
            }

            if(callback.doesKeyExist(keyStr)) {
                return keyStr;
            }

            if(isRemoteConfigTest) {
                // with test_ prefix to search, the key is returned without it
                if(callback.doesKeyExist("test_" + keyStr)) {
                    return keyStr;
                }
            }
        }

        return null;
    }

    private static String[] removeEmptySegments(String[] segments) {
        if(segments == null || segments.length <= 0) {
            return null;
        }

        // A single non-empty segment comes back as the same array. Several segments that are all
        // empty give an empty array, which the caller treats like null.
        if(segments.length == 1) {
            if(!TextUtils.isEmpty(segments[0])) {
                return segments;
            } else {
                return null;
            }
        }

        List<String> segmentList = new ArrayList<>();
        for(String segment: segments) {
            if(!TextUtils.isEmpty(segment)) {
                segmentList.add(segment);
            }
        }

        // A new array sized to the filtered list is returned, so it holds only non-empty entries.
        return segmentList.toArray(new String[segmentList.size()]);
    }

    public interface RemoteConfigKeyParserCallback {
        boolean doesKeyExist(String key);
    }
}
