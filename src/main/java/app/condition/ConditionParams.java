/*
 * Holds the pieces from which a remote-config key is built (an optional fixed key, a prefix,
 * ordered segments and postfixes) and renders whichever are set as a bracketed debug string.
 */
package app.condition;

import android.text.TextUtils;

/**
 * 远程配置 key 的条件参数
 */
public class ConditionParams {

    /** 组成 key 的片段 */
    public String[] segments;

    /** prefix */
    public String prefix;

    /** 固定的远程参数 key，设置后直接使用 */
    public String key;

    /** postfix */
    public String[] postfixes;

    public ConditionParams(String prefix, String[] segments) {
        this.prefix = prefix;
        this.segments = segments;
    }

    public ConditionParams() {
    }

    @Override
    public final String toString() {
        String[] segs = segments;
        String pre = prefix;
        // Only non-null parts appear, and arrays appear only when non-empty, in the order key,
        // prefix, postfixes, segments; e.g. prefix "ad" with segments {"a","b"} gives [Prefix:
        // ad][Segments: a,b], and an object with nothing set gives an empty string.
        return toString(pre, segs, key, postfixes).toString();
    }

    private static StringBuilder toString(String prefix, String[] segments, String configKey,
        String[] postfixes) {
        StringBuilder sb = new StringBuilder();
        if (configKey != null) {
            sb.append("[Key: ").append(configKey).append("]");
        }
        if (prefix != null) {
            sb.append("[Prefix: ").append(prefix).append("]");
        }
        if (postfixes != null && postfixes.length > 0) {
            sb.append("[Postfix: ").append(TextUtils.join(",", postfixes)).append("]");
        }
        if (segments != null && segments.length > 0) {
            sb.append("[Segments: ").append(TextUtils.join(",", segments)).append("]");
        }
        return sb;
    }
}
