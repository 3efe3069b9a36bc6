/*
 * Evaluates remote-config condition rules against facts about the device and install and returns
 * the first rule entry whose conditions all hold. resolveCondition picks which config key holds
 * the rules, and getValueIfConditionMet reads that key's JSON array through the ConfigSource. Each
 * entry's "Condition" object is tested key by key through matchesNumber, matchesString or
 * isInRange, after any variable substitution. The passing entry is handed to a caller-supplied
 * ResultMapper. configSource is not set by the constructor, so it must be assigned before either
 * lookup method is called.
 */
package app.condition;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.rom.EmuiRomInfo;
import app.rom.MiuiRomInfo;
import app.rom.OppoRomInfo;
import app.rom.RomInfoProvider;
import app.rom.SmartisanRomInfo;
import app.rom.VivoRomInfo;
import app.rom.ZteRomInfo;
import app.util2.AppUtils;
import app.util2.LocaleUtils;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThinkCrashlytics;
import report.InstallSourceUtils;
import app.logging.Logger2;

public final class ConditionProcessor {
    /**
     * Shared by every lookup; each condition miss and each entry pass or fail is logged here, so a
     * single lookup can log many lines.
     */
    public final Logger2 logger = new Logger2("RemoteConfigConditionProcessor");

    /**
     * Abstracts where rule arrays come from; resolveCondition only asks hasKey, while
     * getValueIfConditionMet reads arrays with getArray.
     */
    public interface ConfigSource {
        boolean hasKey(@NonNull String key);

        JSONArray getArray(@NonNull String key);
    }

    /**
     * Turns the whole matching entry, including its "Condition" object, into the caller's result
     * type.
     */
    public interface ResultMapper<T> {
        T map(@NonNull JSONObject jsonObject);
    }

    /**
     * Supplies freshInstallVersionCode, region, randomNumber and freshInstallTime for the
     * condition keys that need them.
     */
    public final DurationSink installInfo;
    /**
     * Fixed at construction, so a GPInstall check never queries the package manager again.
     */
    public final boolean installedFromPlay;
    @NonNull
    public ConfigSource configSource;
    /**
     * Raw map of placeholder text to replacement strings, used only when a condition value
     * contains "${"; it may be null or empty, and then no substitution happens.
     */
    public HashMap variables;
    /**
     * Stays 0 when the package's version info cannot be read, so a VersionCode condition then
     * compares against 0.
     */
    public int versionCode;

    /**
     * Reads the app's own version code and its installer once and keeps both for later condition
     * checks.
     */
    public ConditionProcessor( @NonNull DurationSink installInfo) {
        this.installInfo = installInfo;
        AppUtils.VersionInfo2 packageVersionInfo = AppUtils.getPackageVersion(AppContext.appContext, AppContext.appContext.getPackageName());
        if (packageVersionInfo != null) {
            this.versionCode = packageVersionInfo.versionCode;
        }
        Context context = AppContext.appContext;
        boolean fromPlay;
        try {
            // A case-insensitive match of the installer package name against the Play Store's
            // package name marks a Play install.
            fromPlay = "com.android.vending"
                    .equalsIgnoreCase(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (Exception e) {
            AppUtils.logger.error(null, e);
            ThinkCrashlytics.getInstance().logException(e);
            // Any failure asking for the installer is logged and reported, and the app is then
            // treated as not installed from Play.
            fromPlay = false;
        }
        this.installedFromPlay = fromPlay;
    }

    /**
     * Returns the config key that holds the condition rules, or null when conditions are globally
     * switched off or no such key exists.
     */
    public String resolveCondition(@NonNull ConditionParams conditionParams) {
        if (!RemoteConfig.getInstance().getBoolean("com_ConditionEnabled")) {
            return null;
        } else if (TextUtils.isEmpty(conditionParams.key)) {
            ConditionParams conditionParams1 = new ConditionParams();
            conditionParams1.key = conditionParams.key;
            conditionParams1.group = conditionParams.group;
            conditionParams1.flag = conditionParams.flag;
            conditionParams1.tags = new String[]{"Condition"};
            return ConfigFetcher.resolveKey(conditionParams1, key -> this.configSource.hasKey(key), true, RemoteConfigDebug.isTestEnabled(AppContext.appContext));
        } else {
            // For a named key the rules key is fixed, e.g. key "Ads" gives "Ads_Condition",
            // returned only if the source has it.
            String conditionKey = conditionParams.key + "_Condition";
            return this.configSource.hasKey(conditionKey) ? conditionKey : null;
        }
    }

    /**
     * Entries are tried in array order and the first whose conditions all pass is mapped and
     * returned; null means a missing or empty array or no passing entry.
     */
    @WorkerThread
    @Nullable
    public <T> T getValueIfConditionMet( @NonNull String key, @NonNull ResultMapper<T> resultMapper) {
        logger.info("Get value from key: " + key);
        JSONArray valueJSONArray = this.configSource.getArray(key);
        if (valueJSONArray == null || valueJSONArray.length() <= 0) {
            logger.error("Failed to get JSONArray from key. Key: " + key, null);
            return null;
        } else {
            for(int index = 0; index < valueJSONArray.length(); ++index) {
                JSONObject jsonObject = valueJSONArray.optJSONObject(index);
                // Entries without a "Condition" object are skipped entirely, never returned as a
                // default.
                JSONObject conditionObject = jsonObject.optJSONObject("Condition");
                if (conditionObject != null) {
                    Iterator<String> keyIterator = conditionObject.keys();
                    boolean satisfy;

                    // Loop exit rules: running out of keys leaves satisfy true, so the entry
                    // passes; a passing key continues to the next key; an empty value or a failed
                    // check falls through to set satisfy false. An object with no keys therefore
                    // passes.
                    while(true) {
                        satisfy = true;
                        if (!keyIterator.hasNext()) {
                            break;
                        }

                        String conditionKey = keyIterator.next();
                        String conditionValue = conditionObject.optString(conditionKey);
                        // An empty condition value is not skipped: it fails the whole entry.
                        if (!TextUtils.isEmpty(conditionValue)) {
                            conditionValue = conditionValue.trim();

                            // Replaces each map key's text as stored, so a map of "${ver}" to
                            // "300" turns ">=${ver}" into ">=300"; a null map value leaves the
                            // text unchanged.
                            if (this.variables != null && !this.variables.isEmpty() && conditionValue.contains("${") && this.variables != null) {
                                Iterator variableIterator = this.variables.keySet().iterator();

                                while(variableIterator.hasNext()) {
                                    String variableName = (String)variableIterator.next();
                                    if (conditionValue.contains(variableName)) {
                                        String variableValue = (String)this.variables.get(variableName);
                                        if (variableValue != null) {
                                            conditionValue = conditionValue.replace(variableName, variableValue);
                                        }
                                    }
                                }
                            }

                            // Dispatches on the condition name; each case sets satisfy, and names
                            // not listed here fail the entry.
                            switch(conditionKey) {
                            case "FreshInstallVersionCode":
                                satisfy = this.matchesNumber(this.installInfo.freshInstallVersionCode, conditionValue);
                                break;
                            case "VersionCode":
                                satisfy = this.matchesNumber(this.versionCode, conditionValue);
                                break;
                            case "Region":
                                satisfy = this.matchesString(conditionValue, this.installInfo.region);
                                break;
                            case "Manufacturer":
                                satisfy = this.matchesString(conditionValue, Build.MANUFACTURER);
                                break;
                            // Detection order is MIUI, then EMUI by property or a Huawei
                            // manufacturer, then ZTE, Smartisan, Oppo, Vivo, and finally a blank
                            // provider; the first match wins and is stored in
                            // RomInfoProvider.romInfo under the class lock.
                            case "RomVersionName": {
                                RomInfoProvider.RomInfo romInfo;
                                // Detect the ROM type once and cache it
                                synchronized (RomInfoProvider.class) {
                                    if (RomInfoProvider.romInfo == null) {
                                        if (!TextUtils.isEmpty(AppUtils.getSystemProperty("ro.miui.ui.version.name"))) {
                                            // Double-checked creation of the MIUI singleton so
                                            // concurrent callers share one instance; the EMUI and
                                            // ZTE branches follow the same pattern.
                                            if (MiuiRomInfo.instance == null) {
                                                synchronized (MiuiRomInfo.class) {
                                                    if (MiuiRomInfo.instance == null) {
                                                        MiuiRomInfo.instance = new MiuiRomInfo();
                                                    }
                                                }
                                            }
                                            RomInfoProvider.romInfo = MiuiRomInfo.instance;
                                        } else {
                                            boolean isEmui = !TextUtils.isEmpty(AppUtils.getSystemProperty("ro.build.version.emui"))
                                                    || Build.MANUFACTURER.equalsIgnoreCase("huawei");
                                            if (isEmui) {
                                                if (EmuiRomInfo.instance == null) {
                                                    synchronized (EmuiRomInfo.class) {
                                                        if (EmuiRomInfo.instance == null) {
                                                            EmuiRomInfo.instance = new EmuiRomInfo();
                                                        }
                                                    }
                                                }
                                                RomInfoProvider.romInfo = EmuiRomInfo.instance;
                                            } else {
                                                String manufacturer = AppUtils.getSystemProperty("ro.product.manufacturer");
                                                if (manufacturer != null && manufacturer.equalsIgnoreCase("ZTE")) {
                                                    if (ZteRomInfo.instance == null) {
                                                        synchronized (ZteRomInfo.class) {
                                                            if (ZteRomInfo.instance == null) {
                                                                ZteRomInfo.instance = new ZteRomInfo();
                                                            }
                                                        }
                                                    }
                                                    RomInfoProvider.romInfo = ZteRomInfo.instance;
                                                } else if (!TextUtils.isEmpty(AppUtils.getSystemProperty("ro.smartisan.version"))) {
                                                    RomInfoProvider.romInfo = SmartisanRomInfo.getInstance();
                                                } else if (!TextUtils.isEmpty(AppUtils.getSystemProperty("ro.build.version.opporom"))) {
                                                    RomInfoProvider.romInfo = OppoRomInfo.getInstance();
                                                } else if (VivoRomInfo.isCurrentRom()) {
                                                    RomInfoProvider.romInfo = VivoRomInfo.getInstance();
                                                } else {
                                                    RomInfoProvider.romInfo = new RomInfoProvider.BlankRomInfo();
                                                }
                                            }
                                        }
                                    }
                                    romInfo = RomInfoProvider.romInfo;
                                }
                                satisfy = this.matchesString(conditionValue, romInfo.getRomVersion());
                                break;
                            }
                            case "Language":
                                satisfy = this.matchesString(conditionValue, LocaleUtils.getLocale().getLanguage());
                                break;
                            case "OSVersionCode":
                                satisfy = this.matchesNumber(Build.VERSION.SDK_INT, conditionValue);
                                break;
                            case "HourOfDay":
                                // Calendar field 11 is HOUR_OF_DAY, a 0 to 23 value in the default
                                // time zone, so "[9,17]" passes from 09:00 through 17:59.
                                int hourOfDay = Calendar.getInstance().get(11);
                                satisfy = this.isInRange(hourOfDay, conditionValue);
                                break;
                            case "InstallSource":
                                satisfy = this.matchesString(conditionValue, InstallSourceUtils.Resolver.getInstallSource(AppContext.appContext));
                                break;
                            case "RandomNumber":
                                // The install's stored random number is range-checked, so the same
                                // install keeps landing in or out of the same bucket.
                                satisfy = this.isInRange(this.installInfo.randomNumber, conditionValue);
                                break;
                            case "BuildChannel":
                                // The channel is a fixed "Global" here, so only values matching
                                // that text, a regex accepting it or "!=" to something else pass;
                                // FirstOpenChannel below works the same way.
                                satisfy = this.matchesString(conditionValue, "Global");
                                break;
                            case "IntervalSinceFreshInstall":
                            case "InIntervalSinceFreshInstall":
                            case "OutIntervalSinceFreshInstall":
                                // Without a recorded fresh-install time, all three interval
                                // conditions fail.
                                if (this.installInfo.freshInstallTime <= 0L) {
                                    satisfy = false;
                                } else {
                                    long duration = ValueResolver.parseDuration(conditionValue);
                                    if (duration < 0L) {
                                        this.logger.info("Target IntervalSinceFreshInstall is in wrong format");
                                        satisfy = false;
                                    } else {
                                        long install2CurDuration = System.currentTimeMillis() - this.installInfo.freshInstallTime;
                                        // Only the "In" form passes while elapsed time is below
                                        // the duration; the plain and "Out" forms both pass once
                                        // elapsed time reaches it.
                                        satisfy = conditionKey.equals("InIntervalSinceFreshInstall") ? install2CurDuration < duration : install2CurDuration >= duration;
                                    }
                                }
                                break;
                            case "FirstOpenChannel":
                                satisfy = this.matchesString(conditionValue, "Global");
                                break;
                            case "ScreenHeightInDp":
                                Point point = AppUtils.getScreenSize(AppContext.appContext);
                                int height = point.y;
                                float density = AppContext.appContext.getResources().getDisplayMetrics().density;
                                // Height in pixels over density, truncated toward zero, e.g. 2400
                                // px at density 2.75 gives 872 dp.
                                satisfy = this.matchesNumber((int)((float)height / density), conditionValue);
                                break;
                            case "GPInstall":
                                boolean flag = this.installedFromPlay;
                                // "yes" or "true", in any case, demand a Play install; any other
                                // value, such as "false", demands a non-Play install.
                                boolean installedFromPlay = conditionValue != null && (conditionValue.equalsIgnoreCase("YES") || conditionValue.equalsIgnoreCase("true"));
                                satisfy = installedFromPlay == flag;
                                break;
                            default:
                                satisfy = false;
                                break;
                            }

                            if (satisfy) {
                                continue;
                            }
                            this.logger.info("Failed to hit condition. Key:" + conditionKey + ", value: " + conditionValue);
                        }
                        satisfy = false;
                        break;
                    }

                    if (satisfy) {
                        logger.info("HitCondition Pass: " + conditionObject);
                        return resultMapper.map(jsonObject);
                    }
                    this.logger.info("HitCondition Fail: " + conditionObject);
                }
            }

            return null;
        }
    }

    /**
     * Accepts only "[start,end]" with inclusive bounds, e.g. 15 against "[10, 20]" is true; spaces
     * around the numbers are trimmed.
     */
    public boolean isInRange(int target, @NonNull String value) {
        try {
            if (!value.startsWith("[") || !value.endsWith("]")) {
                return false;
            }

            String rangeStr = value.substring(1, value.length() - 1);
            String[] part = rangeStr.trim().split(",");
            // Requires exactly one comma, so "[5]" or "[1,2,3]" fail; non-numeric bounds throw and
            // are caught below.
            if (part.length != 2) {
                this.logger.error("Cannot get range from " + rangeStr, null);
                return false;
            }

            int start = Integer.parseInt(part[0].trim());
            int end = Integer.parseInt(part[1].trim());
            return target >= start && target <= end;
        } catch (Exception e) {
            this.logger.error(null, e);
            ThinkCrashlytics.getInstance().logException(e);
            return false;
        }
    }

    /**
     * A bare integer means equality, e.g. "300" matches only 300; otherwise an operator followed
     * by digits is tried, e.g. ">= 21" with target 30 gives true.
     */
    public boolean matchesNumber(int target, @Nullable String value) {
        try {
            int exactNumber;
            try {
                exactNumber = Integer.parseInt(value);
                return exactNumber == target;
            } catch (NumberFormatException nfe) {
                // Only non-negative digits follow the operator, so ">-1" or text after the number
                // does not match and returns false.
                final Matcher matcher = Pattern.compile("^(<=|>=|<|>|=|!=)\\s*(\\d+)$").matcher(value);
                if (!matcher.matches()) {
                    return false;
                }

                String operator = matcher.group(1);
                String numberStr = matcher.group(2);
                if (operator != null && numberStr != null && !TextUtils.isEmpty(operator) && !TextUtils.isEmpty(numberStr)) {
                    // A digit run too large for an int throws here, outside the inner catch, so it
                    // reaches the outer handler and yields false.
                    int number = Integer.parseInt(numberStr);
                    // Each case value is the String hashCode of one operator ("<", "=", ">", "!=",
                    // "<=", ">="); the equals call confirms the operator before it is applied.
                    switch(operator.hashCode()) {
                    case 60:
                        if (operator.equals("<")) {
                            return target < number;
                        }
                        break;
                    case 61:
                        if (operator.equals("=")) {
                            return target == number;
                        }
                        break;
                    case 62:
                        if (operator.equals(">")) {
                            return target > number;
                        }
                        break;
                    case 1084:
                        if (operator.equals("!=")) {
                            return target != number;
                        }
                        break;
                    case 1921:
                        if (operator.equals("<=")) {
                            return target <= number;
                        }
                        break;
                    case 1983:
                        if (operator.equals(">=")) {
                            return target >= number;
                        }
                    }
                }

                return false;
            }
        } catch (Exception e) {
            this.logger.error(null, e);
            ThinkCrashlytics.getInstance().logException(e);
            return false;
        }
    }

    /**
     * target is the configured pattern and actual is the device value; the order matters because
     * only target is parsed for regex or negation.
     */
    public boolean matchesString( @NonNull String target, @Nullable String actual) {
        try {
            // "/expr/" is a case-sensitive regex and "/expr/i" a case-insensitive one; a leading
            // slash with any other ending fails.
            if (target.startsWith("/")) {
                Pattern pattern;
                if (target.endsWith("/")) {
                    pattern = Pattern.compile(target.substring(1, target.length() - 1));
                } else {
                    if (!target.endsWith("/i")) {
                        this.logger.error("Invalid regex string", null);
                        return false;
                    }

                    // Flag 2 is Pattern.CASE_INSENSITIVE, and two characters are cut to drop the
                    // "/i" suffix.
                    pattern = Pattern.compile(target.substring(1, target.length() - 2), 2);
                }

                return pattern.matcher(actual).matches();
            } else {
                // Non-regex values compare ignoring case, and a "!=" prefix inverts that, e.g.
                // "!=US" passes for any region other than "us" or "US".
                return target.startsWith("!=") ? !target.substring(2).equalsIgnoreCase(actual) : target.equalsIgnoreCase(actual);
            }
        } catch (Exception e) {
            // Any failure here, such as a malformed regex, is logged and reported and the check
            // counts as not met.
            this.logger.error(null, e);
            ThinkCrashlytics.getInstance().logException(e);
            return false;
        }
    }
}
