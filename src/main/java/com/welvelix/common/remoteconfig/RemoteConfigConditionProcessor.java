/*
 * Picks a value from a remote-config key that holds a JSON array of items, each with a "Condition"
 * object and a "Value". The first item whose every condition entry matches the current app, device
 * and install state wins, and a caller-chosen accessor extracts its Value. Each condition key maps
 * to one matcher: plain or operator number comparisons, bracketed ranges, exact, "!=" or /regex/
 * strings, intervals since fresh install, or booleans. Targets containing "${" get placeholder
 * substitution first. The callback supplies key existence and array lookup and must be set before
 * findConditionKey or any getter is used.
 */
package com.welvelix.common.remoteconfig;

import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import com.welvelix.common.AppContext;
import com.welvelix.common.InstallReferrerHelper;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThinkCrashlytics;
import com.welvelix.common.util.AndroidUtils;
import com.welvelix.common.util.CustomLocaleUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.roms.RomUtilsController;

import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * An utility class that get value from remote config based on condition.
 *
 * Key-value format:
 *
 * {Prefix}_{Name}_Condition: [{Condition JSONArray}]
 *
 *
 * If name is empty, key format would be: $(Prefix)_Condition
 *
 */
public class RemoteConfigConditionProcessor {
    private final ThLog gDebug = ThLog.createCommonLogger("RemoteConfigConditionProcessor");

    public interface RemoteConfigConditionProcessorCallback {
        boolean doesKeyExist(String key);
        JSONArray getJsonArray(String key);
    }

    /**
     * Master switch read through AppRemoteConfigController. When it is false, findConditionKey
     * returns null, so no conditional key is found.
     */
    private static final String KEY_CONDITION_ENABLED = "com_ConditionEnabled";
    private static final String KEY_CONDITION_POSTFIX = "Condition";

    // "Condition" JSONObject
    private static final String KEY_CONDITION = "Condition";
    private static final String KEY_VALUE = "Value";

    // KEY in "Condition" JSONObject
    private static final String KEY_VERSION_CODE = "VersionCode";
    private static final String KEY_REGION = "Region"; // regex support
    private static final String KEY_HOUR_OF_DAY = "HourOfDay"; // [0,7], [12,14]
    private static final String KEY_RANDOM_NUMBER = "RandomNumber"; // [0,10], [20,30]
    private static final String KEY_LANGUAGE = "Language"; // regex support
    private static final String KEY_OS_VERSION_CODE = "OSVersionCode";
    private static final String KEY_MANUFACTURER = "Manufacturer"; // regex support
    private static final String KEY_ROM_VERSION_NAME = "RomVersionName"; // regex support
    private static final String KEY_BUILD_CHANNEL = "BuildChannel"; // regex support
    private static final String KEY_FIRST_OPEN_CHANNEL = "FirstOpenChannel"; // regex support
    private static final String KEY_FRESH_INSTALL_VERSION_CODE = "FreshInstallVersionCode";
    /**
     * InIntervalSinceFreshInstall passes while the elapsed time is below the target.
     * OutIntervalSinceFreshInstall and IntervalSinceFreshInstall pass once the elapsed time
     * reaches the target.
     */
    private static final String KEY_INTERVAL_SINCE_FRESH_INSTALL = "IntervalSinceFreshInstall";
    private static final String KEY_IN_INTERVAL_SINCE_FRESH_INSTALL = "InIntervalSinceFreshInstall";
    private static final String KEY_OUT_INTERVAL_SINCE_FRESH_INSTALL = "OutIntervalSinceFreshInstall";
    private static final String KEY_INSTALL_SOURCE = "InstallSource";
    private static final String KEY_SCREEN_HEIGHT_IN_DP = "ScreenHeightInDp";
    private static final String KEY_GP_INSTALL = "GPInstall"; // boolean

    /**
     * Null until setCallback is called, and dereferenced without a check by findConditionKey and
     * get.
     */
    private RemoteConfigConditionProcessorCallback mCallback;
    private final RemoteConfigParams mParams;
    /**
     * Map keys are literal substrings to search for in condition targets, and map values are what
     * replaces them.
     */
    private Map<String, String> mPlaceHolders;
    private final boolean mIsGPInstall;
    /**
     * Stays 0 if the version info lookup returns null, so VersionCode conditions then compare
     * against 0.
     */
    private int mVersionCode;

    public RemoteConfigConditionProcessor(RemoteConfigParams params) {
        mParams = params;
        AndroidUtils.VersionInfo vi = AndroidUtils.getVersionInfo(AppContext.get(), AppContext.get().getPackageName());
        if (vi != null) {
            mVersionCode = vi.versionCode;
        }
        mIsGPInstall = AndroidUtils.isInstalledFromGooglePlay(AppContext.get());
    }

    public void setPlaceHolders(Map<String, String> placeHolders) {
        mPlaceHolders = placeHolders;
    }

    public void setCallback(RemoteConfigConditionProcessorCallback callback) {
        mCallback = callback;
    }

    public boolean isConditionEnabled() {
        return AppRemoteConfigController.getInstance().getPrimitiveBoolean(KEY_CONDITION_ENABLED);
    }

    /**
     * A non-empty key checks only "<key>_Condition", so "Ads" becomes "Ads_Condition", and returns
     * null if it is absent. An empty key hands a copy with the Condition postfix to
     * RemoteConfigKeyFinder, passing the test-mode flag along.
     */
    public String findConditionKey(RemoteConfigKey configKey) {
        if (!isConditionEnabled()) {
            return null;
        }

        if (!TextUtils.isEmpty(configKey.getKey())) {
            String key = configKey.getKey() + "_" + KEY_CONDITION_POSTFIX;
            if (mCallback.doesKeyExist(key)) {
                return key;
            }
        } else {
            RemoteConfigKey remoteConfigKey = new RemoteConfigKey(configKey);
            remoteConfigKey.setPostfixes(new String[]{KEY_CONDITION_POSTFIX});
            return RemoteConfigKeyFinder.findProperKeyStr(remoteConfigKey,
                    key -> mCallback.doesKeyExist(key),
                    true, AppRemoteConfigHost.isTestEnabled(AppContext.get())
            );
        }

        return null;
    }

    public Object get(String key) {
        return get(key, JSONObject::opt);
    }

    /**
     * Returns null when no item matches. A matched item without a Value gives optString's empty
     * string.
     */
    public String getString(String key) {
        return get(key, JSONObject::optString);
    }

    public JSONObject getJSONObject(String key) {
        return get(key, JSONObject::optJSONObject);
    }

    public JSONArray getJSONArray(String key) {
        return get(key, JSONObject::optJSONArray);
    }

    /**
     * Array order is priority, and items that are not objects or lack a Condition object are
     * skipped. An empty Condition object matches, because hitCondition loops zero times and
     * returns true, so such an item placed last acts as a catch-all default.
     */
    private <T> T get(String key, ActionAfterHitConditionCallback<T> callback) {
        gDebug.d("Get value from key: " + key);

        JSONArray conditionArray = mCallback.getJsonArray(key);
        if (conditionArray == null || conditionArray.length() <= 0) {
            gDebug.e("Failed to get JSONArray from key. Key: " + key);
            return null;
        }

        for (int i = 0; i < conditionArray.length(); i++) {
            JSONObject item = conditionArray.optJSONObject(i);
            if (item == null) {
                continue;
            }
            JSONObject conditionObj = item.optJSONObject(KEY_CONDITION);
            if (conditionObj == null) {
                continue;
            }

            if (hitCondition(conditionObj)) {
                gDebug.d("HitCondition Pass: " + conditionObj);
                return callback.get(item, KEY_VALUE);
            } else {
                gDebug.d("HitCondition Fail: " + conditionObj);
            }
        }

        return null;
    }

    /**
     * Every entry must match, since this is a logical AND. For example, {"VersionCode": ">=100",
     * "Region": "/US|CA/"} passes only when both checks pass. An empty target fails the whole
     * condition.
     */
    private boolean hitCondition(JSONObject conditionObj) {
        if (conditionObj == null) {
            return false;
        }

        Iterator<String> iter = conditionObj.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            String targetValue = conditionObj.optString(key);
            if (TextUtils.isEmpty(targetValue)) {
                return false;
            }

            targetValue = targetValue.trim();
            // Substitution runs only when a non-empty map is set and the target contains "${".
            if (mPlaceHolders != null && !mPlaceHolders.isEmpty() && targetValue.contains("${")) {
                targetValue = replacePlaceholder(targetValue);
            }

            if (!hitCondition(key, targetValue)) {
                gDebug.d("Failed to hit condition. Key:" + key + ", value: " + targetValue);
                return false;
            }
        }

        return true;
    }

    /**
     * Unknown keys fall through to false, so a misspelled condition key makes its item never
     * match.
     */
    private boolean hitCondition(String key, String targetValue) {
        switch (key) {
            case KEY_VERSION_CODE:
                return compareNumber(targetValue, mVersionCode);
            case KEY_REGION:
                return testString(targetValue, mParams.region);
            case KEY_HOUR_OF_DAY:
                // Uses the device's current local hour, 0–23, so "[0,7]" covers midnight through
                // 07:59.
                Calendar calendar = Calendar.getInstance();
                int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
                return testRange(targetValue, hourOfDay);
            case KEY_RANDOM_NUMBER:
                return testRange(targetValue, mParams.randomNumber);
            case KEY_LANGUAGE:
                Locale locale = CustomLocaleUtils.getLocale();
                return testString(targetValue, locale.getLanguage());
            case KEY_OS_VERSION_CODE:
                return compareNumber(targetValue, Build.VERSION.SDK_INT);
            case KEY_MANUFACTURER:
                return testString(targetValue, Build.MANUFACTURER);
            case KEY_ROM_VERSION_NAME:
                return testString(targetValue, RomUtilsController.getRomUtils().getRomVersionName());
            case KEY_BUILD_CHANNEL:
                return testString(targetValue, mParams.buildChannel);
            case KEY_FIRST_OPEN_CHANNEL:
                return testString(targetValue, mParams.firstOpenChannel);
            case KEY_FRESH_INSTALL_VERSION_CODE:
                return compareNumber(targetValue, mParams.freshInstallVersionCode);
            case KEY_INSTALL_SOURCE:
                String installSource = InstallReferrerHelper.getInstallSource(AppContext.get());
                return testString(targetValue, installSource);
            case KEY_IN_INTERVAL_SINCE_FRESH_INSTALL:
            case KEY_OUT_INTERVAL_SINCE_FRESH_INSTALL:
            case KEY_INTERVAL_SINCE_FRESH_INSTALL: {
                // A fresh-install time of 0 or less is treated as unknown, and every interval
                // condition fails.
                if (mParams.freshInstallTime <= 0L) {
                    return false;
                }

                long interval = System.currentTimeMillis() - mParams.freshInstallTime;
                long targetInterval = RemoteConfigValueParser.intervalStrToTimeInMs(targetValue);
                // A negative parse result marks a target in the wrong format.
                if (targetInterval < 0) {
                    gDebug.d("Target IntervalSinceFreshInstall is in wrong format");
                    return false;
                }

                // For example, an app installed 172,800,000 ms ago (2 days) against a target of
                // 259,200,000 ms (3 days): In passes, while Out and Interval fail.
                if (key.equals(KEY_IN_INTERVAL_SINCE_FRESH_INSTALL)) {
                    return interval < targetInterval;
                } else {
                    return interval >= targetInterval;
                }
            }
            case KEY_SCREEN_HEIGHT_IN_DP:
                return compareNumber(targetValue, getScreenHeightInDp());
            case KEY_GP_INSTALL:
                return compareBoolean(targetValue, mIsGPInstall);
        }

        return false;
    }

    private int getScreenHeightInDp() {
        Point point = AndroidUtils.getScreenSize(AppContext.get());
        return (int) DensityUtils.pxToDp(AppContext.get(), point.y);
    }

    /**
     * Only "YES" or "true", case-insensitively, mean true. Any other target, such as "1", means
     * false.
     */
    private boolean compareBoolean(String targetValue, boolean actualValue) {
        boolean targetBoolean = false;
        if (targetValue != null && (targetValue.equalsIgnoreCase("YES") || targetValue.equalsIgnoreCase("true"))) {
            targetBoolean = true;
        }

        return targetBoolean == actualValue;
    }

    /**
     * "[12, 14]" gives min 12 and max 14, both inclusive, so hour 14 passes and 15 fails. Targets
     * without brackets or without exactly two parts return false. Number parse errors are logged,
     * reported to crash logging, and give false.
     */
    private boolean testRange(String condition, int number) {
        try {
            if (condition.startsWith("[") && condition.endsWith("]")) {
                String rangeString = condition.substring(1, condition.length() - 1);
                String[] rangeArray = rangeString.trim().split(",");
                if (rangeArray.length != 2) {
                    gDebug.e("Cannot get range from " + rangeString);
                    return false;
                }

                int min = Integer.parseInt(rangeArray[0].trim());
                int max = Integer.parseInt(rangeArray[1].trim());
                if (number >= min && number <= max) {
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } catch (Exception e) {
            gDebug.e(e);
            ThinkCrashlytics.getInstance().logException(e);
            return false;
        }
    }

    /**
     * "/re/" is a case-sensitive full match and "/re/i" a case-insensitive one, so "/US|CA/"
     * matches "US" but not "USA". "!=x" is negated case-insensitive equality, and anything else is
     * plain case-insensitive equality. A null tested value fails the regex and equality forms but
     * passes the "!=" form.
     */
    private boolean testString(String condition, String toBeTested) {
        try {
            if (condition.startsWith("/")) {
                Pattern pattern;
                if (condition.endsWith("/")) {
                    String regexStr = condition.substring(1, condition.length()-1);
                    pattern = Pattern.compile(regexStr);
                } else if (condition.endsWith("/i")) {
                    String regexStr = condition.substring(1, condition.length()-2);
                    pattern = Pattern.compile(regexStr, Pattern.CASE_INSENSITIVE);
                } else {
                    gDebug.e("Invalid regex string");
                    return false;
                }

                Matcher matcher = pattern.matcher(toBeTested);
                return matcher.matches();
            } else if (condition.startsWith("!=")) {
                return !condition.substring(2).equalsIgnoreCase(toBeTested);
            } else {
                return condition.equalsIgnoreCase(toBeTested);
            }
        } catch (Exception e) {
            gDebug.e(e);
            ThinkCrashlytics.getInstance().logException(e);
            return false;
        }
    }

    /**
     * A plain integer means equality. Otherwise an operator with digits is accepted, so ">= 100"
     * with version code 120 is true. Negative numbers, other text, and digit strings too large for
     * an int all give false, the last through the outer catch.
     */
    private boolean compareNumber(String condition, int toBeTested) {
        try {
            int number;
            try {
                number = Integer.parseInt(condition);
            } catch (NumberFormatException e) {
                // Not a plain number, try a comparison such as ">=100"
                Pattern pattern = Pattern.compile("^(<=|>=|<|>|=|!=)\\s*(\\d+)$");
                Matcher matcher = pattern.matcher(condition);
                if (matcher.matches()) {
                    String symbol = matcher.group(1);
                    String numberStr = matcher.group(2);
                    if (symbol == null || numberStr == null || TextUtils.isEmpty(symbol) || TextUtils.isEmpty(numberStr)) {
                        return false;
                    }

                    int targetNumber = Integer.parseInt(numberStr);
                    switch (symbol) {
                        case "<=":
                            return toBeTested <= targetNumber;
                        case ">=":
                            return toBeTested >= targetNumber;
                        case "<":
                            return toBeTested < targetNumber;
                        case ">":
                            return toBeTested > targetNumber;
                        case "=":
                            return toBeTested == targetNumber;
                        case "!=":
                            return toBeTested != targetNumber;
                    }
                }
                return false;
            }
            return number == toBeTested;
        } catch (Exception e) {
            gDebug.e(e);
            ThinkCrashlytics.getInstance().logException(e);
            return false;
        }
    }

    /**
     * Every map key found in the target is replaced at each occurrence, in the map's iteration
     * order. For example, {"${ver}": "120"} turns ">=${ver}" into ">=120". A replacement that
     * introduces another key can be replaced again by a later entry.
     */
    private String replacePlaceholder(String targetValue) {
        if (mPlaceHolders == null) {
            return targetValue;
        }

        Set<String> keys = mPlaceHolders.keySet();
        for (String key : keys) {
            if (targetValue.contains(key)) {
                String value = mPlaceHolders.get(key);
                if (value != null) {
                    targetValue = targetValue.replace(key, value);
                }
            }
        }
        return targetValue;
    }

    /**
     * Applied to the matched item with the key "Value". The JSONObject opt accessors fit this
     * signature as method references.
     */
    public interface ActionAfterHitConditionCallback<T> {
        T get(JSONObject item, String key);
    }
}
