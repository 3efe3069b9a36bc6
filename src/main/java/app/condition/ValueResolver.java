package app.condition;

import android.text.TextUtils;

import com.welvelix.thcommon_newsui.ui.activity.MultiCallbackAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

import app.logging.Logger2;

public final class ValueResolver {
    public static final Logger2 LOG;
    public HashMap placeholders;
    public int fixedRandomNumber;

    static {
        String tag = Logger2.createTag("");
        LOG = new Logger2(tag);
    }

    public static final class WeightedValue {
        public final String value;
        public final int weight;

        public WeightedValue(String str, int i) {
            this.value = str;
            this.weight = i;
        }
    }

    public static final class RangedValue {
        public String value;
        public int start;
        public int end;
    }

    /**
     * Parses a value string with optional weighting or range syntax.
     * <p>
     * Supported formats:
     * <ul>
     * <li>{@code A|B|C} - Weighted: randomly selects one branch based on weight (default: 1).</li>
     * <li>{@code A[1,50]|B[51,100]} - Ranged: selects branches based on fixed random number fall into a defined range.</li>
     * <li>{@code A{3}|B{7}} - Weighted explicit: picks randomly proportional to specified weights.</li>
     * </ul>
     */
    public final String resolveValue(String str) {
        String result;
        if (!str.contains("|")) {
            result = str;
        } else {
            if (str.contains("[")) {
                if (!str.contains("|")) {
                    result = null;
                } else {
                    String[] split = str.split("\\|");
                    ArrayList arrayList = new ArrayList();
                    for (String trim : split) {
                        String trim2 = trim.trim();
                        int i = 0;
                        int i2 = 0;
                        if (trim2.contains("[")) {
                            try {
                                String substring = trim2.substring(trim2.indexOf("[") + 1, trim2.indexOf("]"));
                                String[] split2 = substring.trim().split(",");
                                if (split2.length != 2) {
                                    LOG.error("Cannot get range from " + substring, null);
                                    continue;
                                } else {
                                    i = Integer.parseInt(split2[0].trim());
                                    i2 = Integer.parseInt(split2[1].trim());
                                    trim2 = trim2.substring(0, trim2.indexOf("["));
                                }
                            } catch (Exception e) {
                                LOG.error(null, e);
                                continue;
                            }
                        }
                        RangedValue rangedValue = new RangedValue();
                        rangedValue.value = trim2;
                        rangedValue.start = i;
                        rangedValue.end = i2;
                        arrayList.add(rangedValue);
                    }
                    if (fixedRandomNumber >= 0) {
                        LOG.debug("mFixedRandomNumber: " + fixedRandomNumber);
                        Iterator it = arrayList.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                result = null;
                                break;
                            }
                            RangedValue rangedValue2 = (RangedValue) it.next();
                            int i3 = rangedValue2.start;
                            String str2 = rangedValue2.value;
                            int i4 = rangedValue2.end;
                            int i5 = fixedRandomNumber;
                            if (i5 >= i3 && i5 <= i4) {
                                result = str2;
                                MultiCallbackAdapter.appendAndLog("Choose ", result, LOG);
                                break;
                            }
                        }
                    } else {
                        LOG.error("mFixedRandomNumber not initialized", null);
                        result = null;
                    }
                }
            } else {
                if (!str.contains("|")) {
                    result = null;
                } else {
                    String[] split3 = str.split("\\|");
                    ArrayList arrayList2 = new ArrayList();
                    for (String trim3 : split3) {
                        String trim4 = trim3.trim();
                        int i6 = 1;
                        if (trim4.contains("{")) {
                            try {
                                i6 = Integer.parseInt(trim4.substring(trim4.indexOf("{") + 1, trim4.indexOf("}")));
                                trim4 = trim4.substring(0, trim4.indexOf("{"));
                            } catch (Exception e2) {
                                LOG.error(null, e2);
                                continue;
                            }
                        }
                        arrayList2.add(new WeightedValue(trim4, i6));
                    }
                    result = chooseWeighted(arrayList2);
                }
            }
        }
        if ("$$EMPTY$$".equals(str)) {
            return "";
        }
        return result;
    }

    public static String chooseWeighted(ArrayList arrayList) {
        Iterator it = arrayList.iterator();
        int i = 0;
        while (it.hasNext()) {
            i += ((WeightedValue) it.next()).weight;
        }
        LOG.debug("Total weight: " + i);
        int nextInt = new Random().nextInt(i);
        LOG.debug("randomNumber: " + nextInt);
        int i2 = 0;
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            WeightedValue weightedValue = (WeightedValue) it2.next();
            int i3 = weightedValue.weight;
            String str = weightedValue.value;
            i2 += i3;
            if (nextInt < i2) {
                MultiCallbackAdapter.appendAndLog("DataWithWeightChosen: ", str, LOG);
                return str;
            }
        }
        return null;
    }

    /**
     * Parses a number of milliseconds, optionally followed by a unit suffix.
     * Returns -1 if the string can't be parsed.
     */
    public static long parseTime(String str) {
        if (str == null) {
            LOG.error("TimeStr is null", null);
            return -1L;
        }
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            if (str.length() < 2) {
                LOG.error("Wrong format. TimeStr: ".concat(str), null);
                return -1L;
            }
            if (str.endsWith("")) {
                try {
                    return Long.parseLong(str.substring(0, str.length() - 2));
                } catch (NumberFormatException e2) {
                    LOG.error(null, e2);
                    return -1L;
                }
            }
            long amount;
            try {
                amount = Long.parseLong(str.substring(0, str.length() - 1));
            } catch (NumberFormatException e2) {
                LOG.error(null, e2);
                return -1L;
            }
            long unit;
            if (str.endsWith("")) {
                unit = 1000L;
            } else if (str.endsWith("")) {
                unit = 60000L;
            } else if (str.endsWith("")) {
                unit = 3600000L;
            } else {
                if (!str.endsWith("")) {
                    LOG.error("Unexpected timeStr:".concat(str), null);
                    return -1L;
                }
                unit = 86400000L;
            }
            return amount * unit;
        }
    }

    public final boolean parseBoolean(String str, boolean defaultValue) {
        if (isBlank(str)) {
            return defaultValue;
        }
        String value = resolveValue(str.trim());
        if (value == null) {
            return defaultValue;
        }
        if (!value.equalsIgnoreCase("YES") && !value.equalsIgnoreCase("true")) {
            if (!value.equalsIgnoreCase("") && !value.equalsIgnoreCase("false")) {
                LOG.error("Boolean string " + value + ", return default value", null);
                return defaultValue;
            }
            return false;
        }
        return true;
    }

    public final long parseDurationOr(long defaultValue, String str) {
        if (isBlank(str)) {
            return defaultValue;
        }
        String value = resolveValue(str.trim());
        long time = parseTime(value);
        if (time < 0L) {
            LOG.error("Time string is in wrong format: " + value + ", return default value", null);
            return defaultValue;
        }
        return time;
    }

    public final String replacePlaceholders(String str, String defaultValue) {
        if (isBlank(str)) {
            return defaultValue;
        }
        HashMap hashMap = placeholders;
        String replaced;
        if (hashMap != null && hashMap.size() > 0 && str.contains("${")) {
            HashMap hashMap2 = placeholders;
            if (hashMap2 == null) {
                replaced = str;
            } else {
                Iterator it = hashMap2.keySet().iterator();
                replaced = str;
                while (it.hasNext()) {
                    String key = (String) it.next();
                    if (replaced.contains(key)) {
                        String replacement = (String) placeholders.get(key);
                        if (replacement != null) {
                            replaced = replaced.replace(key, replacement);
                        }
                    }
                }
            }
            LOG.debug("Replace place holder. RawString: " + str + ", ReplaceString:" + replaced);
        } else {
            replaced = null;
        }
        return resolveValue(replaced == null ? str.trim() : replaced);
    }

    public final String[] parseStringArray(JSONArray jSONArray, String[] defaultValue) {
        List values = null;
        ArrayList weightedValues = null;
        try {
            for (int i = 0; i < jSONArray.length(); i++) {
                WeightedValue entry = parseEntry(jSONArray.getString(i));
                if (entry != null) {
                    String value = entry.value;
                    if (entry.weight == -1) {
                        if (value != null) {
                            if (values == null) {
                                values = new ArrayList();
                            }
                            values.add(value);
                        }
                    } else {
                        if (weightedValues == null) {
                            weightedValues = new ArrayList();
                        }
                        weightedValues.add(entry);
                    }
                }
            }
            if (values != null) {
                return (String[]) values.toArray(new String[0]);
            }
            if (weightedValues != null) {
                return new String[]{chooseWeighted(weightedValues)};
            }
            return defaultValue;
        } catch (JSONException e) {
            LOG.error(null, e);
            return defaultValue;
        }
    }

    public final boolean isBlank(String str) {
        return str == null || TextUtils.equals(str, "");
    }

    public final WeightedValue parseEntry(String str) {
        int random = fixedRandomNumber;
        String trim = str.trim();
        if (TextUtils.isEmpty(trim)) {
            return null;
        }
        if (trim.contains("|")) {
            return new WeightedValue(resolveValue(trim), -1);
        }
        if (trim.contains("[")) {
            try {
                String substring = trim.substring(trim.indexOf("[") + 1, trim.indexOf("]"));
                String[] split = substring.trim().split(",");
                if (split.length != 2) {
                    LOG.error("Cannot get range from ".concat(substring), null);
                    return null;
                }
                int parseInt = Integer.parseInt(split[0].trim());
                int parseInt2 = Integer.parseInt(split[1].trim());
                if (parseInt > random || parseInt2 < random) {
                    LOG.debug("User random number doesn't hit. FixedRandomNumber: " + random + ", Range: " + substring);
                    return null;
                }
                return new WeightedValue(trim.substring(0, trim.indexOf("[")), -1);
            } catch (Exception e) {
                LOG.error(null, e);
                return null;
            }
        } else if (trim.contains("{")) {
            try {
                int parseInt3 = Integer.parseInt(trim.substring(trim.indexOf("{") + 1, trim.indexOf("}")));
                trim = trim.substring(0, trim.indexOf("{"));
                return new WeightedValue(trim, parseInt3);
            } catch (Exception e2) {
                LOG.error(null, e2);
                return new WeightedValue(trim, -1);
            }
        } else {
            return new WeightedValue(trim, -1);
        }
    }

}
