/*
 * Turns raw remote-config strings into concrete values. A string with "|" branches is reduced to
 * one branch, either by matching a fixed per-instance number against bracketed ranges or by a
 * weighted random draw. The typed parsers for booleans, durations, strings with placeholders and
 * string arrays each send their input through resolveValue before reading it. replacePlaceholders
 * substitutes entries of the placeholders map before resolution. parseStringArray uses parseEntry
 * so that each array element can be a plain value, a ranged value or a weighted candidate.
 */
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
    /**
     * Maps literal tokens found in raw strings to their replacements; a null or empty map turns
     * substitution off in replacePlaceholders.
     */
    public HashMap placeholders;
    /**
     * Compared against bracketed ranges. Ranged resolution needs it to be zero or above, and the
     * field starts at 0 until it is assigned.
     */
    public int fixedRandomNumber;

    static {
        String tag = Logger2.createTag("");
        LOG = new Logger2(tag);
    }

    /**
     * One candidate branch; parseEntry gives weight -1 to mark a plain value rather than a
     * weighted candidate.
     */
    public static final class WeightedValue {
        public final String value;
        public final int weight;

        public WeightedValue(String value, int i) {
            this.value = value;
            this.weight = i;
        }
    }

    /**
     * A ranged branch. A branch without brackets keeps start and end at 0, so it matches only when
     * the fixed number is 0.
     */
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
    public final String resolveValue(String rawValue) {
        String result;
        // Without "|" there is nothing to choose, so inputs like "abc" or "5000" come back
        // unchanged.
        if (!rawValue.contains("|")) {
            result = rawValue;
        } else {
            // The bracket test looks at the whole string, so one bracketed branch switches every
            // branch to range matching; in "A{3}|B[1,5]" the first branch becomes the literal
            // "A{3}" with range [0,0].
            if (rawValue.contains("[")) {
                if (!rawValue.contains("|")) {
                    result = null;
                } else {
                    String[] split = rawValue.split("\\|");
                    ArrayList arrayList = new ArrayList();
                    for (String trim : split) {
                        String trim2 = trim.trim();
                        int rangeStart = 0;
                        int rangeEnd = 0;
                        if (trim2.contains("[")) {
                            try {
                                // When there is no "]", indexOf returns -1 and substring throws,
                                // and the catch turns that into a dropped branch.
                                String substring = trim2.substring(trim2.indexOf("[") + 1, trim2.indexOf("]"));
                                String[] split2 = substring.trim().split(",");
                                // A range needs exactly two comma-separated ints; "[1,2,3]" or
                                // "[5]" is logged and the branch is dropped.
                                if (split2.length != 2) {
                                    LOG.error("Cannot get range from " + substring, null);
                                    continue;
                                } else {
                                    rangeStart = Integer.parseInt(split2[0].trim());
                                    rangeEnd = Integer.parseInt(split2[1].trim());
                                    // Only the text before "[" is kept as the value, so
                                    // "B[51,100]" gives "B".
                                    trim2 = trim2.substring(0, trim2.indexOf("["));
                                }
                            } catch (Exception e) {
                                LOG.error(null, e);
                                continue;
                            }
                        }
                        RangedValue rangedValue = new RangedValue();
                        rangedValue.value = trim2;
                        rangedValue.start = rangeStart;
                        rangedValue.end = rangeEnd;
                        arrayList.add(rangedValue);
                    }
                    // The first branch whose inclusive range holds the number wins: for
                    // "A[1,50]|B[51,100]" and 60, A fails and B is returned, while 101 matches
                    // nothing and yields null.
                    if (fixedRandomNumber >= 0) {
                        LOG.debug("mFixedRandomNumber: " + fixedRandomNumber);
                        Iterator it = arrayList.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                result = null;
                                break;
                            }
                            RangedValue rangedValue2 = (RangedValue) it.next();
                            int start = rangedValue2.start;
                            String chosenValue = rangedValue2.value;
                            int end = rangedValue2.end;
                            int randomNumber = fixedRandomNumber;
                            if (randomNumber >= start && randomNumber <= end) {
                                result = chosenValue;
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
                if (!rawValue.contains("|")) {
                    result = null;
                } else {
                    String[] split3 = rawValue.split("\\|");
                    ArrayList arrayList2 = new ArrayList();
                    for (String trim3 : split3) {
                        String trim4 = trim3.trim();
                        int weight = 1;
                        // A branch without braces weighs 1, and "A{3}" gives value "A" with weight
                        // 3. A weight that doesn't parse drops the branch.
                        if (trim4.contains("{")) {
                            try {
                                weight = Integer.parseInt(trim4.substring(trim4.indexOf("{") + 1, trim4.indexOf("}")));
                                trim4 = trim4.substring(0, trim4.indexOf("{"));
                            } catch (Exception e2) {
                                LOG.error(null, e2);
                                continue;
                            }
                        }
                        arrayList2.add(new WeightedValue(trim4, weight));
                    }
                    // For "A{3}|B{7}" the total is 10, so A is picked with chance 3/10 and B with
                    // 7/10.
                    result = chooseWeighted(arrayList2);
                }
            }
        }
        // The sentinel "$$EMPTY$$" has no "|" and would otherwise pass through unchanged; this
        // check maps it to an empty string.
        if ("$$EMPTY$$".equals(rawValue)) {
            return "";
        }
        return result;
    }

    /**
     * Picks one entry with probability proportional to its weight by drawing an int below the
     * total and walking the running sums. The total must be positive, because Random.nextInt
     * throws IllegalArgumentException otherwise, and this includes an empty list. With weights 3
     * and 7, draws 0 to 2 pick the first entry and draws 3 to 9 pick the second.
     */
    public static String chooseWeighted(ArrayList arrayList) {
        Iterator it = arrayList.iterator();
        int totalWeight = 0;
        while (it.hasNext()) {
            totalWeight += ((WeightedValue) it.next()).weight;
        }
        LOG.debug("Total weight: " + totalWeight);
        int nextInt = new Random().nextInt(totalWeight);
        LOG.debug("randomNumber: " + nextInt);
        int cumulativeWeight = 0;
        Iterator it2 = arrayList.iterator();
        while (it2.hasNext()) {
            WeightedValue weightedValue = (WeightedValue) it2.next();
            int weight = weightedValue.weight;
            String value = weightedValue.value;
            cumulativeWeight += weight;
            if (nextInt < cumulativeWeight) {
                MultiCallbackAdapter.appendAndLog("DataWithWeightChosen: ", value, LOG);
                return value;
            }
        }
        return null;
    }

    /**
     * Parses a number of milliseconds, optionally followed by a unit suffix.
     * Returns -1 if the string can't be parsed.
     */
    public static long parseTime(String timeStr) {
        if (timeStr == null) {
            LOG.error("TimeStr is null", null);
            return -1L;
        }
        try {
            // A bare number such as "5000" is returned as it is; suffix handling starts only when
            // this parse fails.
            return Long.parseLong(timeStr);
        } catch (NumberFormatException e) {
            // A single non-numeric character leaves no room for both digits and a suffix, so -1 is
            // returned.
            if (timeStr.length() < 2) {
                LOG.error("Wrong format. TimeStr: ".concat(timeStr), null);
                return -1L;
            }
            if (timeStr.endsWith("")) {
                try {
                    return Long.parseLong(timeStr.substring(0, timeStr.length() - 2));
                } catch (NumberFormatException e2) {
                    LOG.error(null, e2);
                    return -1L;
                }
            }
            long amount;
            try {
                amount = Long.parseLong(timeStr.substring(0, timeStr.length() - 1));
            } catch (NumberFormatException e2) {
                LOG.error(null, e2);
                return -1L;
            }
            long unit;
            if (timeStr.endsWith("")) {
                unit = 1000L;
            } else if (timeStr.endsWith("")) {
                unit = 60000L;
            } else if (timeStr.endsWith("")) {
                unit = 3600000L;
            } else {
                if (!timeStr.endsWith("")) {
                    LOG.error("Unexpected timeStr:".concat(timeStr), null);
                    return -1L;
                }
                unit = 86400000L;
            }
            // The result is the amount times the unit in milliseconds; for example, amount 5 with
            // unit 60000 gives 300000.
            return amount * unit;
        }
    }

    /**
     * Resolves branches first, then accepts "YES" or "true" in any case as true and "false" as
     * false. Any other text, such as "maybe", is logged and gives the default. A blank input, or a
     * branch choice that yields null, also gives the default.
     */
    public final boolean parseBoolean(String rawValue, boolean defaultValue) {
        if (isBlank(rawValue)) {
            return defaultValue;
        }
        String value = resolveValue(rawValue.trim());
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

    /**
     * Resolves branches, then reads the chosen text as milliseconds. A null choice or a bad format
     * makes parseTime return -1, so the default is returned; "1000|2000" returns either number
     * with equal odds.
     */
    public final long parseDurationOr(long defaultValue, String rawValue) {
        if (isBlank(rawValue)) {
            return defaultValue;
        }
        String value = resolveValue(rawValue.trim());
        long time = parseTime(value);
        if (time < 0L) {
            LOG.error("Time string is in wrong format: " + value + ", return default value", null);
            return defaultValue;
        }
        return time;
    }

    /**
     * Substitution runs only when the map is non-empty and the raw string contains "${". Each key
     * is matched and replaced as literal text, and HashMap iteration order decides which key
     * applies first when keys overlap.
     */
    public final String replacePlaceholders(String rawValue, String defaultValue) {
        if (isBlank(rawValue)) {
            return defaultValue;
        }
        HashMap hashMap = placeholders;
        String replaced;
        if (hashMap != null && hashMap.size() > 0 && rawValue.contains("${")) {
            HashMap hashMap2 = placeholders;
            if (hashMap2 == null) {
                replaced = rawValue;
            } else {
                Iterator it = hashMap2.keySet().iterator();
                replaced = rawValue;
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
            LOG.debug("Replace place holder. RawString: " + rawValue + ", ReplaceString:" + replaced);
        } else {
            replaced = null;
        }
        // Unsubstituted input is trimmed before resolution, while a substituted string goes
        // through as built. With {"${n}" -> "3"}, "A{${n}}|B" becomes "A{3}|B", weighted 3 to 1. A
        // branch choice that yields null returns null, not the default.
        return resolveValue(replaced == null ? rawValue.trim() : replaced);
    }

    /**
     * Plain elements take priority: if any element gives a weight -1 value, all such values are
     * returned and weighted candidates are ignored. One weighted candidate is drawn only when
     * there are no plain values. ["a","b{2}","c{3}"] returns ["a"], while ["b{2}","c{3}"] returns
     * b or c at odds 2 to 3. An empty or fully filtered array, or a JSONException, gives the
     * default.
     */
    public final String[] parseStringArray(JSONArray jSONArray, String[] defaultValue) {
        List values = null;
        ArrayList weightedValues = null;
        try {
            for (int i = 0; i < jSONArray.length(); i++) {
                WeightedValue entry = parseEntry(jSONArray.getString(i));
                if (entry != null) {
                    String value = entry.value;
                    if (entry.weight == -1) {
                        // A "|" element whose branch choice resolved to null is skipped here.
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

    public final boolean isBlank(String text) {
        return text == null || TextUtils.equals(text, "");
    }

    /**
     * Classifies one array element and returns null for empty text or for a malformed or missed
     * range. Elements with "|" are fully resolved. "x[1,10]" yields "x" only when the fixed number
     * is 1 to 10 inclusive, and null otherwise.
     */
    public final WeightedValue parseEntry(String rawEntry) {
        int random = fixedRandomNumber;
        String trim = rawEntry.trim();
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
