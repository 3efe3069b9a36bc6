/*
 * Static helpers that reduce a name to a single sort letter, order and format personal names by
 * script, and draw letter avatars. getFirstEnglishLetter detects the script of a name from Unicode
 * ranges and falls back to the device language. It then sends the name to a pinyin, romaji, Korean
 * romanization or Latin path, each of which returns the first letter uppercased or a default.
 * compare sorts on that letter before plain string order. getLocalizedFullName uses the same
 * detection to pick name order and spacing, and getNameAvatarBitmap draws one character of a name
 * on a filled circle through generateCircleImage.
 */
package com.music.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.github.landazo.romaji.Transliterator;
import com.music.R;
import com.welvelix.common.ThLog;
import com.welvelix.common.util.ArrayUtils;
import com.welvelix.common.util.DensityUtils;
import com.welvelix.common.util.PinyinToolkit;

import java.text.Normalizer;
import java.util.List;
import java.util.Locale;

import net.crizin.KoreanRomanizer;

public class NameUtils {

    private static final ThLog gDebug = ThLog.createCommonLogger("NameUtils");

    /**
     * Sorts by bucket letter first, so 'Émile' (E) comes before 'Zoe' (Z); ties fall back to
     * case-sensitive String order. Names with no usable letter get '#', which sorts before A to Z.
     * Both arguments must be non-blank, or getFirstEnglishLetter throws.
     */
    public static int compare(String s1, String s2) {
        int firstEnglishResult = getFirstEnglishLetter(s1, "").compareTo(getFirstEnglishLetter(s2, ""));
        if (firstEnglishResult != 0) {
            return firstEnglishResult;
        }
        return s1.compareTo(s2);
    }

    public static String getFirstEnglishLetter(String name, String defaultLetter) {
        // A null or empty default becomes '#', so every path returns a one-character, non-empty
        // string.
        if (defaultLetter == null || defaultLetter.isEmpty()) {
            defaultLetter = "#";
        }
        if (name == null || name.trim().isEmpty()) {
            throw new IllegalArgumentException("Name cannot be null or empty");
        }

        // Pick the romanization by the script of the name, falling back to the device language
        String language = detectLanguageFromName(name);
        if (language == null) {
            language = Locale.getDefault().getLanguage();
        }
        // The device language reaches this switch only when detection finds nothing, for example a
        // name of digits or Cyrillic letters. Any other code, including 'ar' or 'hi', takes the
        // Latin path.
        switch (language) {
            case "zh":
                return getPinyinFirstLetter(name, defaultLetter);
            case "ja":
                return getRomajiFirstLetter(name, defaultLetter);
            case "ko":
                return getHangulFirstLetter(name, defaultLetter);
            default:
                return getLatinFirstLetter(name, defaultLetter);
        }
    }

    private static String getPinyinFirstLetter(String name, String defaultLetter) {
        // Library exceptions are logged and the default letter is returned instead. The first
        // pinyin character is accepted only if it is a letter.
        try {
            String pinyin = PinyinToolkit.getPinYin(name);
            if (pinyin != null && !pinyin.isEmpty()) {
                char firstChar = pinyin.charAt(0);
                if (Character.isLetter(firstChar)) {
                    return String.valueOf(Character.toUpperCase(firstChar));
                }
            }
        } catch (Exception e) {
            gDebug.e(e);
        }
        return defaultLetter;
    }

    public static String getRomajiFirstLetter(String name, String defaultLetter) {
        // Only the first transliterated entry is used, and its first character must be a letter;
        // otherwise the default is returned.
        List<String> romaji = Transliterator.transliterate(name);
        if (!ArrayUtils.isEmpty(romaji)) {
            String spell = romaji.get(0);
            if (!TextUtils.isEmpty(spell)) {
                char firstChar = spell.charAt(0);
                if (Character.isLetter(firstChar)) {
                    return String.valueOf(Character.toUpperCase(firstChar));
                }
            }
        }
        return defaultLetter;
    }

    private static String getHangulFirstLetter(String name, String defaultLetter) {
        // Follows the same rule as the other paths: the first character of the romanized string is
        // uppercased if it is a letter, otherwise the default is returned.
        String romanname = KoreanRomanizer.romanize(name);
        if (romanname != null && !romanname.isEmpty()) {
            char firstChar = romanname.charAt(0);
            if (Character.isLetter(firstChar)) {
                return String.valueOf(Character.toUpperCase(firstChar));
            }
        }
        return defaultLetter;
    }

    private static String getLatinFirstLetter(String name, String defaultLetter) {
        // NFD splits accented letters into a base letter and combining marks. The regex then keeps
        // only \p{L} letters, dropping the marks, digits and spaces, so '3 Élan' becomes 'Elan'.
        String normalized = Normalizer.normalize(name, Normalizer.Form.NFD);
        String withoutAccents = normalized.replaceAll("[^\\p{L}]", "");

        // Letters from other scripts pass the filter but are skipped here, and the first ASCII
        // letter wins, so 'Ωmega' gives 'M'.
        for (char c : withoutAccents.toCharArray()) {
            if ((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z')) {
                return String.valueOf(Character.toUpperCase(c));
            }
        }
        return defaultLetter;
    }

    /**
     * Smart name formatting based on locale and language detection
     */
    public static String getLocalizedFullName(String firstname, String lastname) {
        // Returns an empty string only when both parts are null or empty. Otherwise a missing part
        // becomes empty, so the spaced formats keep a leading or trailing space; for example,
        // ('Ana', null) gives 'Ana '.
        if (TextUtils.isEmpty(firstname) && TextUtils.isEmpty(lastname)) {
            gDebug.e("Name cannot be empty");
            return "";
        }

        if (TextUtils.isEmpty(firstname)) {
            gDebug.d("Given name is empty");
            firstname = "";
        }

        if (TextUtils.isEmpty(lastname)) {
            gDebug.d("Family name is empty");
            lastname = "";
        }

        String language = null;
        // The family name decides the script when present. For example, ('Wei', '王') is detected
        // as zh and returns '王Wei'.
        if (!TextUtils.isEmpty(lastname)) {
            language = detectLanguageFromName(lastname);
        } else {
            language = detectLanguageFromName(firstname);
        }
        if (language == null) {
            language = Locale.getDefault().getLanguage();
        }

        // The language tests use String.matches, which must match the whole code, so 'en' passes
        // but 'eng' does not.
        if (isEastAsianLanguage(language)) {
            // East Asian languages: Family name + Given name (No space)
            return lastname + firstname;
        } else if (isWesternLanguage(language)) {
            // Western languages: Given name + Family name (With space)
            return firstname + " " + lastname;
        } else if (isMiddleEasternOrIndianLanguage(language)) {
            // Middle Eastern and Indian languages: Family name + Given name (With space)
            return lastname + " " + firstname;
        }

        // Default fallback: Given name + Family name (With space)
        return firstname + " " + lastname;

    }

    /**
     * Checks run in a fixed order, and the first range with any matching character wins. A name
     * with both Han characters and kana returns 'zh', and any ASCII letter returns 'en' before the
     * Thai and Vietnamese ranges are tried.
     */
    private static String detectLanguageFromName(String name) {
        // Basic Unicode range detection
        if (name.matches(".*[\\u4E00-\\u9FFF].*")) {
            return "zh"; // Chinese
        }
        if (name.matches(".*[\\u3040-\\u30FF].*")) {
            return "ja"; // Japanese
        }
        if (name.matches(".*[\\uAC00-\\uD7AF].*")) {
            return "ko"; // Korean
        }
        if (name.matches(".*[\\u0600-\\u06FF].*")) {
            return "ar"; // Arabic
        }
        if (name.matches(".*[\\u0900-\\u097F].*")) {
            return "hi"; // Hindi
        }
        if (name.matches(".*[a-zA-Z].*")) {
            return "en"; // English (default for Latin script)
        }
        if (name.matches(".*[\\u0E00-\\u0E7F].*")) {
            return "th"; // Thai
        }
        if (name.matches(".*[\\u1E00-\\u1EFF].*")) {
            return "vi"; // Vietnamese
        }

        return null; // Language not detected
    }

    private static boolean isEastAsianLanguage(String language) {
        return language.matches("zh|zh-rHK|zh-rTW|ja|ko");
    }

    private static boolean isWesternLanguage(String language) {
        return language.matches("de|es|fr|it|pt|en|ms|my|tr|vi");
    }

    private static boolean isMiddleEasternOrIndianLanguage(String language) {
        return language.matches("ar|hi");
    }

    /**
     * Width and height are scaled by separate factors, so the aspect ratio is not kept; 200x100 to
     * 100x100 uses 0.5 and 1.0. The false flag turns off bilinear filtering.
     */
    public static Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // CREATE A MATRIX FOR THE MANIPULATION
        Matrix matrix = new Matrix();
        // RESIZE THE BIT MAP
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
    }

    public static Bitmap getNameAvatarBitmap(Context context, String name, int avatarSize) {
        Bitmap bitmap = null;
        // Returns null for a null or empty name. Only the first character of the trimmed name is
        // drawn, with no case change. The appended suffix keeps charAt(0) in range even when
        // trimming leaves nothing.
        if (!TextUtils.isEmpty(name)) {
            String artistName = name.trim()+".jpg";
            int backgroundColor = ContextCompat.getColor(context, R.color.bg_artist_avatar);
            int textColor = ContextCompat.getColor(context, R.color.primary_color);
            bitmap = NameUtils.generateCircleImage(String.valueOf(artistName.charAt(0)), avatarSize, backgroundColor, textColor);
        }
        return bitmap;
    }

    public static Bitmap generateCircleImage(String text, int sizeDpValue, int backgroundColor, int textColor) {
        // The size argument is in dp and is converted to pixels once, so the bitmap, circle and
        // text all scale together.
        int size = DensityUtils.dpToPx(sizeDpValue);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint();
        paint.setAntiAlias(true);

        paint.setColor(backgroundColor);
        // A radius of half the size makes the circle touch all four edges, and the corners stay
        // transparent in ARGB_8888.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        paint.setColor(textColor);
        paint.setTextSize(size / 2.2f);
        paint.setTextAlign(Paint.Align.CENTER);
        // FILL_AND_STROKE with a 2 px stroke thickens the glyphs. Text height is size/2.2, so a
        // 100 px bitmap gets about 45.5 px.
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        Paint.FontMetrics fm = paint.getFontMetrics();
        // ascent is negative and descent positive, so subtracting their half-sum moves the
        // baseline down to centre the glyph box. For example, ascent -40 and descent 10 at size
        // 100 give y = 50 + 20 - 5 = 65.
        float y = size / 2f - (fm.ascent / 2) - (fm.descent / 2);

        canvas.drawText(text, size / 2f, y, paint);

        return bitmap;
    }

}
