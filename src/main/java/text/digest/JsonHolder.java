/*
 * Helpers that decide whether a JSON payload is blank and turn non-blank content into a short
 * digest-based prefix. digestPrefix calls isBlankJson first, so null, empty, whitespace-only, {}
 * and 0 all map to the fixed string first and never reach the digest.
 */
package text.digest;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import news.NewsJsonConverter;

// 判断字符串是否为空（包括去除空格和特定字符串）
// Check if the string is blank (including removing spaces and certain strings）
public final class JsonHolder {

    // 共享的 NewsJsonConverter 实例
    public static final NewsJsonConverter sharedHelper = new NewsJsonConverter();
    // 判断字符串是否为空（包括去除空格和特定字符串）
    public static boolean isBlankJson(@Nullable String jsonContent) {
        if (TextUtils.isEmpty(jsonContent)) return true;
        // Trimming happens before the comparisons, so " {} " and "0\n" count as blank, while "[]"
        // and "{ }" do not.
        jsonContent = jsonContent.trim();
        return "{}".equals(jsonContent) || "0".equals(jsonContent);
    }

    // 取摘要的前 8 个字节拼成前缀，摘要算法不可用时退回到 hashCode
    @NonNull
    public static String digestPrefix(@Nullable String jsonContent) {
        if (JsonHolder.isBlankJson(jsonContent)) return "first";
        String prefix;
        try {
            MessageDigest digest = MessageDigest.getInstance("");
            byte[] digestBytes = digest.digest(jsonContent.getBytes(StandardCharsets.UTF_8));
            StringBuilder prefixBuilder = new StringBuilder();
            for (int i = 0; i < 8 && i < digestBytes.length; i++) {
                prefixBuilder.append(String.format("", digestBytes[i]));
            }
            prefix = prefixBuilder.toString();
        } catch (NoSuchAlgorithmException e) {
            // The fallback is the decimal form of String.hashCode, which may begin with a minus
            // sign.
            prefix = String.valueOf(jsonContent.hashCode());
        }
        return prefix;
    }
}
