package app.condition;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据条件参数查找存在的 frc key
 */
public final class ConfigFetcher {

    public KeyChecker keyChecker;

    /**
     * Find which key exists the first based on the parameters.
     *
     * @param params the condition params
     * @param keyChecker the key checker
     * @param postfixesStrict the flag of postfixesStrict
     * @param findTestKey the flag of findTestKey
     * @return the key name if it exists, otherwise return null
     */
    public static String findValidKey(ConditionParams params, KeyChecker keyChecker, boolean postfixesStrict, boolean findTestKey) {
        if (keyChecker == null) {
            return null;
        }

        String configKey = params.key;
        if (!TextUtils.isEmpty(configKey)) {
            return configKey;
        }

        String[] prefixStringArray = params.segments;
        if (prefixStringArray != null && prefixStringArray.length > 0) {
            // Remove empty strings in the array
            if (prefixStringArray.length == 1) {
                if (TextUtils.isEmpty(prefixStringArray[0])) {
                    prefixStringArray = null;
                }
            } else {
                List<String> nonEmptyStringList = new ArrayList<>();
                for (String segment : prefixStringArray) {
                    if (!TextUtils.isEmpty(segment)) {
                        nonEmptyStringList.add(segment);
                    }
                }
                prefixStringArray = nonEmptyStringList.toArray(new String[0]);
            }
            if (prefixStringArray == null || prefixStringArray.length == 0) {
                return null;
            }

            String prefix = params.prefix;
            String[] postfixes = params.postfixes;
            // Test start with the full combination of keys, then reduce the number of keys one by one, check every combination of keys
            for (int count = prefixStringArray.length; count >= 0; --count) {
                String key = "";
                for (int i = 0; i < count; ++i) {
                    if (!TextUtils.isEmpty(prefixStringArray[i])) {
                        if (!TextUtils.isEmpty(key)) {
                            key += "_";
                        }
                        key += prefixStringArray[i];
                    }
                }
                if (TextUtils.isEmpty(key)) {
                    return null;
                }

                if (!TextUtils.isEmpty(prefix)) {
                    key = prefix + "_" + key;
                }

                if (postfixes != null && postfixes.length > 0) {
                    for (String p : postfixes) {
                        String postfixKey = key + "_" + p;
                        if (keyChecker.isKeyValid(postfixKey)) {
                            return postfixKey;
                        }
                        if (findTestKey) {
                            if (keyChecker.isKeyValid("test_" + postfixKey)) {
                                return postfixKey;
                            }
                        }
                    }
                    if (postfixesStrict) {
                        return null;
                    }
                }

                if (keyChecker.isKeyValid(key)) {
                    return key;
                }
                if (findTestKey) {
                    if (keyChecker.isKeyValid("test_" + key)) {
                        return key;
                    }
                }
            }
        }
        return null;
    }

    public interface KeyChecker {
        boolean isKeyValid(String key);
    }
}
