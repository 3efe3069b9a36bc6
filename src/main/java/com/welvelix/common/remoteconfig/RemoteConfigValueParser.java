/*
 * Turns raw remote-config strings and JSON values into typed settings: booleans, intervals, dates,
 * ranges, percentages, numbers, strings and string arrays. Every typed getter follows the same
 * path: null or the configured default string gives back the caller's default, then the value is
 * trimmed and passed through parseRangeOrWeight, then the result is converted. A value holding
 * "|"-separated options picks one option. Options with [min,max] ranges are matched against the
 * fixed per-user number given to the constructor. Other options are drawn at random using their
 * {weight}. The placeholder map and the default string are mutable state set through setters, and
 * they are read on every later call.
 */
package com.welvelix.common.remoteconfig;

import android.text.TextUtils;
import android.util.Pair;

import com.welvelix.common.ThLog;
import com.welvelix.common.util.CustomLocaleUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class RemoteConfigValueParser {

    private String mDefaultString = "";
    /**
     * Each key is substituted literally wherever it occurs, but only inside getString.
     */
    private Map<String, String> mPlaceHolders;

    /**
     * Marker value that parseRangeOrWeight turns into an empty result, because the input is
     * compared before any option is chosen.
     */
    private final String EMPTY_STRING = "$$EMPTY$$";
    /**
     * String.split takes a regular expression, and a bare "|" there is an empty alternation that
     * splits at every position, so the pipe is escaped.
     */
    private final String ARRAY_SPLITTER_REG = "\\|";
    private final String ARRAY_SPLITTER = "|";
    private final String BOOLEAN_YES = "YES";
    private final String BOOLEAN_NO = "NO";
    private final String WEIGHT_START = "{";
    private final String WEIGHT_END = "}";
    private final String RANGE_START = "[";
    private final String RANGE_END = "]";
    private final String RANGE_SPLITTER = ",";

    private final String VALUE_PAIR_SPLITTER = "->";

    private static final ThLog gDebug = ThLog.createCommonLogger(ThLog.getDecryptedLogTag("350A020B2B02350801090D3831170B1A0A343E1505021D"));

    // Fixed per-user random number, used to pick the item whose range contains it
    private int mFixedRandomNumber = -1;

    public void setDefaultString(String defaultString) {
        mDefaultString = defaultString;
    }

    public void setPlaceHolders(Map<String, String> placeHolders) {
        mPlaceHolders = placeHolders;
    }

    /**
     * A negative number makes every range lookup return null, because
     * chooseDataWithByFixedRandomNumber rejects it.
     */
    public RemoteConfigValueParser(int userRandomNumber) {
        this.mFixedRandomNumber = userRandomNumber;
    }

    public RemoteConfigValueParser(int randomNumber, String defaultString) {
        mFixedRandomNumber = randomNumber;
        mDefaultString = defaultString;
    }

    /**
     * Matching is case-insensitive, so "yes", "TRUE" and "No" all count. Any other text, or a null
     * coming out of range or weight selection, gives defaultValue.
     */
    public boolean getBoolean(String booleanString, boolean defaultValue) {

        if (isDefaultString(booleanString)) {
            return defaultValue;
        }
        String actualBooleanString = booleanString.trim();

        actualBooleanString = parseRangeOrWeight(actualBooleanString);
        if (actualBooleanString == null) {
            return defaultValue;
        }

        if (actualBooleanString.equalsIgnoreCase(BOOLEAN_YES) ||
                actualBooleanString.equalsIgnoreCase("true")) {
            return true;
        }

        if (actualBooleanString.equalsIgnoreCase(BOOLEAN_NO) ||
                actualBooleanString.equalsIgnoreCase("false")) {
            return false;
        }

        gDebug.e("Boolean string " + actualBooleanString + ", return default value");
        return defaultValue;
    }

    // such as 10ms, 10s, 5m, 1h, 2d
    public long getInterval(String timeString, long defaultValue) {

        if (isDefaultString(timeString)) {
            return defaultValue;
        }
        String actualTimeString = timeString.trim();

        actualTimeString = parseRangeOrWeight(actualTimeString);

        // intervalStrToTimeInMs returns -1 for null, so an option list that selects nothing also
        // falls back to the default.
        long timeInMs = intervalStrToTimeInMs(actualTimeString);
        if (timeInMs < 0) {
            gDebug.e("Time string is in wrong format: " + actualTimeString + ", return " + "default " +
                    "value");
            return defaultValue;
        }

        return timeInMs;
    }

    // returns the time in ms of a yyyyMMdd date string
    public long getDate(String dateString, long defaultValue) {

        if (isDefaultString(dateString)) {
            return defaultValue;
        }
        String actualDateString = dateString.trim();

        actualDateString = parseRangeOrWeight(actualDateString);

        // The string is parsed by SimpleDateFormat, which uses the default time zone because none
        // is set. A null from option selection returns -1 and then the default.
        long timeInMs = dateStrToTimeInUtc(actualDateString);
        if (timeInMs < 0) {
            gDebug.e("Date string is in wrong format: " + actualDateString + ", return default " +
                    "value");
            return defaultValue;
        }
        return timeInMs;
    }

    /**
     * The value must look exactly like "[a,b]". For example, "[10, 20]" gives (10,20). Unlike the
     * other getters, no range or weight selection is applied here.
     */
    public Pair<Integer, Integer> getRange(String rangeString, Pair<Integer, Integer> defaultValue) {

        if (isDefaultString(rangeString)) {
            return defaultValue;
        }
        String actualRangeString = rangeString.trim();

        if (actualRangeString.startsWith(RANGE_START) && actualRangeString.endsWith(RANGE_END) &&
                actualRangeString.contains(RANGE_SPLITTER)) {
            String valuesStr = actualRangeString.substring(1, actualRangeString.length() - 1);
            String[] values = valuesStr.split(RANGE_SPLITTER);

            // A second comma, as in "[1,2,3]", gives three parts and is rejected.
            if (values.length != 2) {
                gDebug.e("Percentage string in wrong format: " + actualRangeString + ", " +
                        "return" + " default value");
                return defaultValue;
            }
            try {
                Integer value0 = Integer.valueOf(values[0].trim());
                Integer value1 = Integer.valueOf(values[1].trim());
                return new Pair<>(value0, value1);
            } catch (Exception e) {
                gDebug.e(e);
                return defaultValue;
            }
        }

        gDebug.e("Range string is in wrong format: " + actualRangeString + ", return default " +
                "value");
        return defaultValue;
    }

    // returns the key/interval pairs whose interval is positive
    public List<Pair<String, Long>> getKeyTimeValuePairList(ThJSONObject timeValuePairsJsonObject,
                                                            List<Pair<String, Long>> defaultValuePairsList) {

        // A JSON object that is present but has no positive values gives an empty list rather than
        // the default.
        if (timeValuePairsJsonObject == null) {
            return defaultValuePairsList;
        }

        List<Pair<String, Long>> keyTimeValuePairList = new ArrayList<>();

        Iterator<String> keys = timeValuePairsJsonObject.keys();
        String key;
        long time;
        while (keys.hasNext()) {
            key = keys.next();
            // The value of each key is read as an interval string with a fallback of 0, so entries
            // that are missing, malformed or zero are all dropped by the positive check.
            time = timeValuePairsJsonObject.getInterval(key, 0);
            if (time > 0) {
                keyTimeValuePairList.add(new Pair<>(key, time));
            }
        }

        return keyTimeValuePairList;
    }

    /**
     * @return the first key with a positive value and that value, or null if there is none
     */
    public Pair<String, Long> getKeyTimeValuePair(ThJSONObject timeValuePairsJsonObject, Pair<String, Long> defaultValuePair) {
        // Keys are scanned in iterator order and the first positive value wins. When the object
        // exists but no value is positive, the result is null and not defaultValuePair.
        if (timeValuePairsJsonObject == null) {
            return defaultValuePair;
        }

        String key;
        long time;
        Iterator<String> keys = timeValuePairsJsonObject.keys();
        while (keys.hasNext()) {
            key = keys.next();
            time = timeValuePairsJsonObject.getLong(key, 0);
            if (time > 0) {
                return new Pair<>(key, time);
            }
        }

        return null;
    }


    /**
     * Keeps each key whose string value is non-empty, in iterator order. The values are taken as
     * read, with no further parsing here.
     */
    public List<Pair<String, String>> getKeyTextValuePairList(ThJSONObject valuePairsJsonObject,
                                                              List<Pair<String, String>> defaultValuePairsList) {
        if (valuePairsJsonObject == null) {
            return defaultValuePairsList;
        }

        List<Pair<String, String>> keyTimeValuePairList = new ArrayList<>();

        Iterator<String> keys = valuePairsJsonObject.keys();
        String key;
        String value;
        while (keys.hasNext()) {
            key = keys.next();
            value = valuePairsJsonObject.getString(key, null);
            if (!TextUtils.isEmpty(value)) {
                keyTimeValuePairList.add(new Pair<>(key, value));
            }
        }

        return keyTimeValuePairList;
    }


    // ex. 0.5%, 10%
    public float getPercentage(String percentageString, float defaultValue) {
        if (isDefaultString(percentageString)) {
            return defaultValue;
        }
        String actualPercentageString = percentageString.trim();

        actualPercentageString = parseRangeOrWeight(actualPercentageString);
        if (actualPercentageString == null) {
            return defaultValue;
        }

        if (!actualPercentageString.endsWith("%") || actualPercentageString.length() <= 1) {
            gDebug.e("Percentage string is in wrong format: " + actualPercentageString + ", " + "return" + " default value");
            return defaultValue;
        }

        float value;
        try {
            value = Float.parseFloat(
                    actualPercentageString.substring(0, actualPercentageString.length() - 1));
        } catch (NumberFormatException e) {
            gDebug.e(e);
            return defaultValue;
        }

        return value / 100f;
    }

    public long getLong(String longNumberString, long defaultValue) {
        if (isDefaultString(longNumberString)) {
            return defaultValue;
        }
        String actualLongNumberString = longNumberString.trim();
        // The result can be null when no option is chosen. Long.parseLong then throws
        // NumberFormatException, which lands in the catch and gives the default.
        actualLongNumberString = parseRangeOrWeight(actualLongNumberString);

        try {
            return Long.parseLong(actualLongNumberString);
        } catch (NumberFormatException e) {
            gDebug.e(e);
        }

        return defaultValue;
    }

    public double getDouble(String doubleString, double defaultValue) {
        if (isDefaultString(doubleString)) {
            return defaultValue;
        }
        String actualDoubleString = doubleString.trim();
        actualDoubleString = parseRangeOrWeight(actualDoubleString);
        if (actualDoubleString == null) {
            return defaultValue;
        }

        try {
            return Double.parseDouble(actualDoubleString);
        } catch (NumberFormatException e) {
            gDebug.e(e);
        }

        return defaultValue;
    }

    /**
     * Plain items and range-matched items are collected in order. Weighted items are used only
     * when no plain item survives, and then a single weighted pick becomes a one-element array.
     * For example, ["a","b{3}"] gives ["a"], and ["a{1}","b{3}"] gives ["a"] or ["b"].
     */
    public String[] getStringArray(JSONArray stringArrayJson, String[] defaultValue) {
        if (stringArrayJson == null) {
            return defaultValue;
        }

        List<String> regularStringArray = null;
        List<StringWithWeight> dataWithWeightArray = null;

        try {
            for (int i = 0; i < stringArrayJson.length(); i++) {
                StringWithWeight dataWithWeight = parseStringArrayItem(stringArrayJson.getString(i));

                if (dataWithWeight == null) {
                    continue;
                }

                if (dataWithWeight.weight == -1) {
                    // An item containing "|" whose selection picked nothing has a null text and is
                    // skipped.
                    if (dataWithWeight.str != null) {
                        if (regularStringArray == null) {
                            regularStringArray = new ArrayList<>();
                        }
                        regularStringArray.add(dataWithWeight.str);
                    }
                } else {
                    if (dataWithWeightArray == null) {
                        dataWithWeightArray = new ArrayList<>();
                    }
                    dataWithWeightArray.add(dataWithWeight);
                }
            }

            if (regularStringArray != null) {
                return regularStringArray.toArray(new String[0]);
            } else if (dataWithWeightArray != null) {
                String dataChosen = chooseDataWithWeight(dataWithWeightArray);
                if (dataChosen != null) {
                    return new String[]{dataChosen};
                }
            }
        } catch (JSONException e) {
            gDebug.e(e);
        }

        return defaultValue;
    }

    /**
     * Returns null for blank items and for range items that miss or are malformed. Otherwise it
     * returns the text with its weight, where -1 means the item takes no part in the weighted
     * draw. The checks run in a fixed order: "|" first, then "[", then "{". This means an item
     * containing a pipe is resolved as a whole option list.
     */
    private StringWithWeight parseStringArrayItem(String item) {
        StringWithWeight dataWithWeight = null;
        String textToSave = item.trim();

        if (TextUtils.isEmpty(textToSave)) {
            return dataWithWeight;
        }

        if (textToSave.contains(ARRAY_SPLITTER)) {
            textToSave = parseRangeOrWeight(textToSave);
            dataWithWeight = new StringWithWeight(textToSave, -1);
        } else if (textToSave.contains(RANGE_START)) {
            try {
                // The range is taken from between the first "[" and the first "]". A missing "]"
                // makes substring throw, and the catch drops the item.
                String rangeString = textToSave.substring(textToSave.indexOf(RANGE_START) + 1,
                        textToSave.indexOf(RANGE_END));
                String[] ranges = rangeString.trim().split(RANGE_SPLITTER);
                if (ranges.length != 2) {
                    gDebug.e("Cannot get range from " + rangeString);
                    return null;
                }

                int min = Integer.parseInt(ranges[0].trim());
                int max = Integer.parseInt(ranges[1].trim());

                // only keep the item when the fixed random number falls in its range
                if (min <= mFixedRandomNumber && max >= mFixedRandomNumber) {
                    // The text kept is everything before "[", so "promo[0,49]" keeps "promo",
                    // untrimmed, when the fixed number is between 0 and 49 inclusive.
                    textToSave = textToSave.substring(0, textToSave.indexOf(RANGE_START));
                    dataWithWeight = new StringWithWeight(textToSave, -1);
                } else {
                    gDebug.d("User random number doesn't hit. FixedRandomNumber: " + mFixedRandomNumber + ", Range: " + rangeString);
                    return null;
                }
            } catch (Exception e) {
                gDebug.e(e);
                return null;
            }
        } else if (textToSave.contains(WEIGHT_START)) {
            try {
                int weight = Integer.parseInt(
                        textToSave.substring(textToSave.indexOf(WEIGHT_START) + 1,
                                textToSave.indexOf(WEIGHT_END)));

                textToSave = textToSave.substring(0, textToSave.indexOf(WEIGHT_START));
                dataWithWeight = new StringWithWeight(textToSave, weight);
            } catch (Exception e) {
                gDebug.e(e);
                // A malformed weight keeps the whole text, braces included, as a plain item.
                dataWithWeight = new StringWithWeight(textToSave, -1);
            }
        } else {
            dataWithWeight = new StringWithWeight(textToSave, -1);
        }
        return dataWithWeight;
    }

    /**
     * Placeholders are substituted before option selection, so a replacement value can itself add
     * options. Replaced text is not trimmed, but text with no replacement is. The result is null
     * when an option list selects nothing.
     */
    public String getString(String rawString, String defaultValue) {
        if (isDefaultString(rawString)) {
            return defaultValue;
        }

        String replaceString = null;
        if (mPlaceHolders != null && mPlaceHolders.size() > 0 &&
                rawString.contains("${")) {
            replaceString = replacePlaceholder(rawString);

            gDebug.d("Replace place holder. RawString: " + rawString + ", ReplaceString:" + replaceString);
        }

        String actualTargetString = replaceString != null ? replaceString : rawString.trim();
        actualTargetString = parseRangeOrWeight(actualTargetString);

        return actualTargetString;
    }

    private String replacePlaceholder(String rawString) {
        if (mPlaceHolders == null) {
            return rawString;
        }

        // Keys are applied in the map's iteration order. A replacement can therefore create text
        // that a later key then matches.
        Iterator<String> keys = mPlaceHolders.keySet().iterator();
        String key;
        while (keys.hasNext()) {
            key = keys.next();
            if (rawString.contains(key)) {
                String value = mPlaceHolders.get(key);
                if (value != null) {
                    rawString = rawString.replace(key, value);
                }
            }
        }

        return rawString;
    }

    /**
     * A null value, or one equal to the configured default string, means the caller's default is
     * returned without parsing.
     */
    private boolean isDefaultString(String string) {
        return string == null || TextUtils.equals(string, mDefaultString);
    }

    /**
     * A value with no "|" is returned unchanged. If any "[" appears, the whole list is resolved by
     * range, otherwise by weight. For example, "A{1}|B{3}" gives "A" about a quarter of the time.
     */
    private String parseRangeOrWeight(String nonDefaultJsonValue) {
        String actualTargetString = nonDefaultJsonValue;

        if (nonDefaultJsonValue.contains(ARRAY_SPLITTER)) {
            if (nonDefaultJsonValue.contains(RANGE_START)) {
                actualTargetString = getStringWithRange(nonDefaultJsonValue);
            } else {
                actualTargetString = getStringWithWeight(nonDefaultJsonValue);
            }
        }

        if (EMPTY_STRING.equals(nonDefaultJsonValue)) {
            actualTargetString = "";
        }
        return actualTargetString;
    }

    /**
     * Items without braces get weight 1, so "A|B{3}" draws "A" with odds 1 in 4. An item whose
     * weight cannot be parsed is skipped entirely.
     */
    private String getStringWithWeight(String strArray) {
        String textChosen = null;
        if (strArray == null) {
            return textChosen;
        }

        if (strArray.contains(ARRAY_SPLITTER)) {
            // result field should not contain ARRAY_SPLITTER "|"
            String[] rawTexts = strArray.split(ARRAY_SPLITTER_REG);
            List<StringWithWeight> textWithWeightList = new ArrayList<>();
            for (String rawText : rawTexts) {
                String textToSave = rawText.trim();

                int weight = 1;
                if (textToSave.contains(WEIGHT_START)) {
                    try {
                        weight = Integer.parseInt(
                                textToSave.substring(textToSave.indexOf(WEIGHT_START) + 1,
                                        textToSave.indexOf(WEIGHT_END)));

                        textToSave = textToSave.substring(0, textToSave.indexOf(WEIGHT_START));
                    } catch (Exception e) {
                        gDebug.e(e);
                        continue;
                    }
                }
                StringWithWeight dataWithWeight = new StringWithWeight(textToSave, weight);
                textWithWeightList.add(dataWithWeight);
            }
            textChosen = chooseDataWithWeight(textWithWeightList);

        }
        return textChosen;
    }

    /**
     * Items are walked with a running total, and the first item whose running total exceeds the
     * random draw is returned.
     */
    private String chooseDataWithWeight(List<StringWithWeight> listWithWeight) {
        String textChosen = null;

        if (listWithWeight == null) {
            return textChosen;
        }

        // get total weight
        int totalWeight = 0;
        for (StringWithWeight dataWithWeight : listWithWeight) {
            totalWeight += dataWithWeight.weight;
        }

        gDebug.d("Total weight: " + totalWeight);

        // Random.nextInt throws if totalWeight is zero or negative, so such a list yields null
        // here. Weights {1},{3} give totalWeight 4; a draw of 0 picks the first item and
        // 1..3 pick the second.
        if (totalWeight <= 0) {
            return textChosen;
        }
        int randomNumber = new Random().nextInt(totalWeight);
        gDebug.d("randomNumber: " + randomNumber);
        int tmpValue = 0;
        for (StringWithWeight dataWithWeight : listWithWeight) {
            tmpValue += dataWithWeight.weight;
            if (randomNumber < tmpValue) {
                textChosen = dataWithWeight.str;
                gDebug.d("DataWithWeightChosen: " + textChosen);

                break;
            }
        }

        return textChosen;
    }

    /**
     * Items without brackets get the range 0 to 0, so they can only match a fixed number of 0. For
     * example, with "A[0,49]|B[50,99]" and fixed number 62, the result is "B".
     */
    private String getStringWithRange(String strArray) {
        String textChosen = null;

        if (strArray.contains(ARRAY_SPLITTER)) {
            // result field should not contain ARRAY_SPLITTER "|"
            String[] rawTexts = strArray.split(ARRAY_SPLITTER_REG);
            List<StringWithRange> stringWithRanges = new ArrayList<>();
            for (String rawText : rawTexts) {
                String textToSave = rawText.trim();

                int min = 0;
                int max = 0;
                if (textToSave.contains(RANGE_START)) {
                    try {
                        String rangeString = textToSave.substring(
                                textToSave.indexOf(RANGE_START) + 1, textToSave.indexOf(RANGE_END));
                        String[] ranges = rangeString.trim().split(RANGE_SPLITTER);
                        if (ranges.length != 2) {
                            gDebug.e("Cannot get range from " + rangeString);
                            continue;
                        }

                        min = Integer.parseInt(ranges[0].trim());
                        max = Integer.parseInt(ranges[1].trim());

                        textToSave = textToSave.substring(0, textToSave.indexOf(RANGE_START));
                    } catch (Exception e) {
                        gDebug.e(e);
                        continue;
                    }
                }
                StringWithRange stringWithRange = new StringWithRange(textToSave, min, max);
                stringWithRanges.add(stringWithRange);
            }
            // When no range contains the fixed number, the result is null.
            textChosen = chooseDataWithByFixedRandomNumber(stringWithRanges);
        }
        return textChosen;
    }

    private String chooseDataWithByFixedRandomNumber(List<StringWithRange> stringWithRanges) {
        String textChosen = null;

        if (stringWithRanges == null) {
            return textChosen;
        }

        // The initial value is -1, so this check also catches a number that was never set to a
        // non-negative value.
        if (mFixedRandomNumber < 0) {
            gDebug.e("mFixedRandomNumber not initialized");
            return null;
        }

        gDebug.d("mFixedRandomNumber: " + mFixedRandomNumber);
        for (StringWithRange stringWithRange : stringWithRanges) {
            // Both bounds are inclusive. The first matching item in list order wins, even when
            // ranges overlap.
            if (mFixedRandomNumber >= stringWithRange.rangeStart && mFixedRandomNumber <= stringWithRange.rangeEnd) {
                textChosen = stringWithRange.str;
                gDebug.d("Choose " + textChosen);
                break;
            }
        }
        return textChosen;
    }


    // parses a yyyyMMdd date string into time in ms, -1 on failure
    private long dateStrToTimeInUtc(String dateStr) {
        if (dateStr == null) {
            gDebug.e("DateStr is null");
            return -1;
        }

        DateFormat dateFormat =
                new SimpleDateFormat("yyyyMMdd", CustomLocaleUtils.getLocale());
        try {
            Date date = dateFormat.parse(dateStr);
            if (date == null) {
                gDebug.d("date" + " is null.");
                return -1;
            }
            return date.getTime();
        } catch (ParseException e) {
            gDebug.e(e);
        }

        return -1;
    }

    /**
     * For example, "10ms" gives 10, "5m" gives 300000 and "2d" gives 172800000. The suffix "ms" is
     * checked first because "10ms" also ends in "s". Without that check, the one-character strip
     * would leave "10m", which is not a number.
     */
    public static long intervalStrToTimeInMs(String timeStr) {
        if (timeStr == null) {
            gDebug.e("TimeStr is null");
            return -1;
        }
        try {
            return Long.parseLong(timeStr);
        } catch (NumberFormatException e) {
            // ignore exception, try next
        }

        // A single character that is not a number, such as "s", has no digits in front of a unit.
        if (timeStr.length() < 2) {
            gDebug.e("Wrong format. TimeStr: " + timeStr);
            return -1;
        }

        String unitMs = "ms";
        String unitSec = "s";
        String unitMinute = "m";
        String unitHour = "h";
        String unitDay = "d";
        long multiplier;
        if (timeStr.endsWith(unitMs)) {
            multiplier = 1;
            try {
                return Long.parseLong(timeStr.substring(0, timeStr.length() - 2)) * multiplier;
            } catch (NumberFormatException e) {
                gDebug.e(e);
                return -1;
            }
        }

        // remove unit char and get number from the rest
        long lSec;
        try {
            // Only one character is removed, so any unit longer than one letter, other than "ms",
            // makes this parse fail and return -1.
            lSec = Long.parseLong(timeStr.substring(0, timeStr.length() - 1));
        } catch (NumberFormatException e) {
            gDebug.e(e);
            return -1;
        }

        if (timeStr.endsWith(unitSec)) {
            multiplier = 1000;
        } else if (timeStr.endsWith(unitMinute)) {
            multiplier = 1000 * 60;
        } else if (timeStr.endsWith(unitHour)) {
            multiplier = 1000 * 60 * 60;
        } else if (timeStr.endsWith(unitDay)) {
            multiplier = 1000 * 60 * 60 * 24;
        } else {
            multiplier = 0;
        }

        if (multiplier <= 0) {
            gDebug.e("Unexpected timeStr:" + timeStr);
            return -1;
        }

        return lSec * multiplier;
    }

    /**
     * Holds an option's text and weight. A weight of -1 marks an item with no weight in
     * getStringArray.
     */
    public static class StringWithWeight {
        String str;
        int weight;

        public StringWithWeight(String value, int weight) {
            this.str = value;
            this.weight = weight;
        }
    }

    /**
     * Holds an option's text and an inclusive range that is checked against the fixed per-user
     * number.
     */
    public static class StringWithRange {
        String str;
        int rangeStart;
        int rangeEnd;

        public StringWithRange(String value, int rangeStart, int rangeEnd) {
            this.str = value;
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
        }
    }
}
